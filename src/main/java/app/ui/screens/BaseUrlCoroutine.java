/*
 * Loads the chat list for whatever server and token SessionStore holds when the coroutine body
 * runs, not when it was created. invoke chains create and invokeSuspend; the call runs without
 * suspending, and any Throwable becomes a Result failure passed to JavaInterop.boxResult.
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

public final class BaseUrlCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    /**
     * create always passes arity 2, the Function2 shape of scope plus continuation.
     */
    public BaseUrlCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        BaseUrlCoroutine baseUrlCoroutine = new BaseUrlCoroutine(2, completion);
        baseUrlCoroutine.scope = value;
        return baseUrlCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((BaseUrlCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Object result;
        try {
            String server = SessionStore.getActiveServer();
            String token = SessionStore.getToken();
            // A missing token is sent as an empty string, so a session without a token still
            // issues the request rather than stopping here.
            result = OnyxApiClient.getChats(server, token == null ? "" : token);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(result);
    }
}
