/*
 * Loads the chat list from the active server using the captured key as the second argument, with
 * the server read from SessionStore when the body runs. Any Throwable becomes a Result failure
 * before JavaInterop.boxResult sees it.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class KeyLookupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    /**
     * Sent where getChats takes its second string; it may be null.
     */
    public final String key;

    public KeyLookupCoroutine(String key, Continuation completion) {
        super(2, completion);
        this.key = key;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // create copies the key into a fresh instance bound to the new scope.
        KeyLookupCoroutine keyLookupCoroutine = new KeyLookupCoroutine(key, completion);
        keyLookupCoroutine.scope = value;
        return keyLookupCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((KeyLookupCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Object result;
        try {
            String server = SessionStore.getActiveServer();
            // A null key is replaced by an empty string, so the request is still made.
            result = OnyxApiClient.getChats(server, key == null ? "" : key);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return app.ui.screens.JavaInterop.boxResult(result);
    }
}
