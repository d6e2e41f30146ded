package app.ui.screens;

/**
 * Asks the server to create a chat with a contact by POSTing an empty JSON object; the outcome is
 * returned wrapped instead of thrown.
 */
public final class ChatCreator extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final ContactUi contact;
    public final String serverUrl;

    public ChatCreator(String str, ContactUi contactUi, H4.d_2 continuation) {
        super(2, continuation);
        this.serverUrl = str;
        this.contact = contactUi;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        ChatCreator chatCreator = new ChatCreator(serverUrl, contact, continuation);
        chatCreator.scope = obj;
        return chatCreator;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ChatCreator) create((a5.z_2) obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        a5.z_2 coroutineScope = (a5.z_2) scope;
        Object result;
        try {
            // Uses contact.requestId: with server S and requestId "7" the URL is S +
            // "/api/contacts/7/chat". A null requestId is spliced in as the text "null".
            result = app.chat2.ChatApiClient.sendRequest("POST", app.chat2.SessionStore.getActiveServer() + "/api/contacts/" + contact.requestId + "/chat", new org.json.JSONObject().toString(), serverUrl);
        } catch (Throwable th) {
            // Also reached when contact is null or getActiveServer throws.
            result = c3.b_2.g(th);
        }
        return new D4.n_2(result);
    }
}
