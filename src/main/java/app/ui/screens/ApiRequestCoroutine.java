/*
 * Posts a reaction for one message inside a coroutine. The active server is read from SessionStore
 * when the body runs, while path, the message id and body are fixed at construction. Any Throwable
 * from the call becomes a Result failure before JavaInterop.boxResult gets it.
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

/**
 * Sends addReaction for `item` and returns the outcome as a kotlin.Result.
 */
public final class ApiRequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String path;
    public final MessageUi item;
    public final String body;

    /**
     * safeName is stored as path and key as body; addReaction gets them as its second and fourth
     * arguments, on either side of the message id.
     */
    public ApiRequestCoroutine(String safeName, MessageUi item, String key, Continuation completion) {
        super(2, completion);
        this.path = safeName;
        this.item = item;
        this.body = key;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        ApiRequestCoroutine apiRequestCoroutine = new ApiRequestCoroutine(path, item, body, completion);
        // Each create yields a new instance holding the same path, item and body plus the scope it
        // was given.
        apiRequestCoroutine.scope = value;
        return apiRequestCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((ApiRequestCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons $coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Object result;
        try {
            result = OnyxApiClient.addReaction(SessionStore.getActiveServer(), path, item.id, body);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(result);
    }
}
