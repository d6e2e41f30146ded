/*
 * Deletes one chat on the active server as a coroutine body. It reads the token from SessionStore
 * each time the body runs, not when the instance is built. invoke builds a fresh copy through
 * create and runs it with Unit as input, and the outcome goes to JavaInterop.boxResult, whether
 * that is the reply or a caught Throwable.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class DeleteChatCoroutine extends SuspendLambda implements ComposableFunction {
    public Object scopeValue;
    public final ChatRowUi chat;

    public DeleteChatCoroutine(ChatRowUi chatRowUi, Continuation continuation) {
        super(2, continuation);
        this.chat = chatRowUi;
    }


    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        DeleteChatCoroutine deleteChatCoroutine = new DeleteChatCoroutine(this.chat, continuation);
        deleteChatCoroutine.scopeValue = obj;
        return deleteChatCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteChatCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ChatRowUi chatRowUi = this.chat;
        Object createFailure;
        try {
            String activeServer = SessionStore.getActiveServer();
            String token = SessionStore.getToken();
            // A missing token is replaced by an empty string, so the request is still sent.
            if (token == null) {
                token = "";
            }
            // For chatId 42 the path ends in /api/chats/42, and the request carries a null body.
            createFailure = OnyxApiClient.sendRequest("DELETE", activeServer + "/api/chats/" + chatRowUi.chatId, null, token);
        } catch (Throwable th) {
            createFailure = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(createFailure);
    }
}
