/*
 * Coroutine body that calls OnyxApiClient.markRead on the active server with the captured token,
 * chat id and message id. It returns Unit, or the caught failure, as a Kotlin Result. create
 * copies the three strings into a new instance bound to the launching scope, and invoke runs it
 * immediately. It finishes in one step with no suspension point.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class PostRequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String token;
    public final String chatId;
    public final String messageId;

    public PostRequestCoroutine(String token, String chatId, String messageId, Continuation continuation) {
        super(2, continuation);
        this.token = token;
        this.chatId = chatId;
        this.messageId = messageId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PostRequestCoroutine coroutine = new PostRequestCoroutine(this.token, this.chatId, this.messageId, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PostRequestCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows only if the incoming value is a failed Result; invoke passes Unit.
        ResultKt.throwOnFailure(obj);
        String token = this.token;
        String chatId = this.chatId;
        String messageId = this.messageId;
        try {
            OnyxApiClient.markRead(SessionStore.getActiveServer(), token, chatId, messageId);
            // Success yields Unit whatever markRead returns, so callers learn only whether it
            // threw.
            obj = Unit.INSTANCE;
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        return app.ui.screens.JavaInterop.boxResult(obj);
    }
}
