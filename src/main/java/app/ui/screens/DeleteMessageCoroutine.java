/*
 * Deletes one message on the active server inside a coroutine. The server is read from
 * SessionStore when the body runs, and the message id is taken from the captured item. Any
 * Throwable from the request becomes a Result failure handed to JavaInterop.boxResult.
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

public final class DeleteMessageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String path;
    public final MessageUi item;

    public DeleteMessageCoroutine(String path, MessageUi item, Continuation completion) {
        super(2, completion);
        this.path = path;
        this.item = item;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        DeleteMessageCoroutine deleteMessageCoroutine = new DeleteMessageCoroutine(path, item, completion);
        deleteMessageCoroutine.scope = value;
        return deleteMessageCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((DeleteMessageCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        CoroutineSingletons $coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Object result;
        try {
            // With server S and message id 42, the DELETE goes to S/api/messages/42 with a null
            // body and path as the last argument; string concatenation turns a null server into
            // the text null.
            result = OnyxApiClient.sendRequest("DELETE", SessionStore.getActiveServer() + "/api/messages/" + item.id, null, path);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(result);
    }
}
