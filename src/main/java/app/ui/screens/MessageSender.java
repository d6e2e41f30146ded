package app.ui.screens;

/**
 * Sends a text message to chatId through sendTextMessage and returns the outcome wrapped, so
 * errors arrive as a value.
 */
public final class MessageSender extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String chatId;
    public final String token;
    public final MessageUi replyTo;
    public final String text;
    public final String payload;

    /**
     * chatId, text, token and payload are four Strings, and only their position tells them apart.
     */
    public MessageSender(String str, String str2, String str3, String str4, MessageUi messageUi, H4.d_2 continuation) {
        super(2, continuation);
        this.chatId = str;
        this.text = str2;
        this.token = str3;
        this.payload = str4;
        this.replyTo = messageUi;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        String str = this.payload;
        MessageUi messageUi = this.replyTo;
        MessageSender messageSender = new MessageSender(chatId, text, token, str, messageUi, continuation);
        messageSender.scope = obj;
        return messageSender;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MessageSender) create(obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        a5.z_2 coroutineScope = (a5.z_2) scope;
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
            createFailure = app.chat2.ChatApiClient.sendTextMessage(activeServer, str, str2, str3, str4, messageUi != null ? messageUi.id : null);
        } catch (Throwable th) {
            // Every throwable is caught here, including one from getActiveServer.
            createFailure = c3.b_2.g(th);
        }
        return new D4.n_2(createFailure);
    }
}
