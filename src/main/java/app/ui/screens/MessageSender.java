package app.ui.screens;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Sends a text message to chatId through sendTextMessage and returns the outcome wrapped, so
 * errors arrive as a value.
 */
public final class MessageSender extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String chatId;
    public final String token;
    public final MessageUi replyTo;
    public final String text;
    public final String payload;

    /**
     * chatId, text, token and payload are four Strings, and only their position tells them apart.
     */
    public MessageSender(String str, String str2, String str3, String str4, MessageUi messageUi, Continuation continuation) {
        super(2, continuation);
        this.chatId = str;
        this.text = str2;
        this.token = str3;
        this.payload = str4;
        this.replyTo = messageUi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.payload;
        MessageUi messageUi = this.replyTo;
        MessageSender messageSender = new MessageSender(chatId, text, token, str, messageUi, continuation);
        messageSender.scope = obj;
        return messageSender;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MessageSender) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        String str = chatId;
        String str2 = text;
        String str3 = token;
        String str4 = payload;
        Object createFailure;
        try {
            String activeServer = app.chat2.SessionStore.getActiveServer();
            MessageUi messageUi = replyTo;
            // The server is read from SessionStore when this runs. Only the replied message's id
            // is sent, and it is null when not replying.
            createFailure = app.chat2.OnyxApiClient.sendTextMessage(activeServer, str3, str, str2, str4, messageUi != null ? messageUi.id : null);
        } catch (Throwable th) {
            // Every throwable is caught here, including one from getActiveServer.
            createFailure = ResultKt.createFailure(th);
        }
        return app.ui.screens.JavaInterop.boxResult(createFailure);
    }
}
