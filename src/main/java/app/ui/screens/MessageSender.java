/*
 * Coroutine body that sends an encrypted text message. At run time it reads the active server and
 * passes it to OnyxApiClient.sendTextMessage along with the captured token, chat id, ciphertext,
 * owner envelope and the id of the message being replied to. The outcome, or a failure value if
 * anything throws, goes through JavaInterop.boxResult.
 */
package app.ui.screens;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class MessageSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String chatId;
    public final String token;
    public final MessageUi replyTo;
    public final String ciphertext;
    public final String ownerEnvelope;

    /**
     * chatId, ciphertext, token and ownerEnvelope are four Strings, and only their position tells them apart.
     */
    public MessageSender(String chatId, String ciphertext, String token, String ownerEnvelope, MessageUi messageUi, Continuation continuation) {
        super(2, continuation);
        this.chatId = chatId;
        this.ciphertext = ciphertext;
        this.token = token;
        this.ownerEnvelope = ownerEnvelope;
        this.replyTo = messageUi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MessageUi messageUi = this.replyTo;
        MessageSender messageSender = new MessageSender(chatId, ciphertext, token, ownerEnvelope, messageUi, continuation);
        messageSender.scope = obj;
        return messageSender;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is passed to create without a cast to CoroutineScope.
        return ((MessageSender) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object createFailure;
        try {
            String activeServer = app.chat2.SessionStore.getActiveServer();
            MessageUi messageUi = replyTo;
            // The argument order here differs from the constructor's: token comes before chatId
            // and ciphertext, so both lists must be kept in step by position. A null replyTo sends
            // null as the reply id.
            createFailure = app.chat2.OnyxApiClient.sendTextMessage(activeServer, token, chatId, ciphertext, ownerEnvelope, messageUi != null ? messageUi.id : null);
        } catch (Throwable th) {
            createFailure = ResultKt.createFailure(th);
        }
        return app.ui.screens.JavaInterop.boxResult(createFailure);
    }
}
