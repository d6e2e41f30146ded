package app.ui.screens;

/**
 * Fetches the contact list as JSON and returns the outcome wrapped, so callers get a failure as a
 * value, not an exception.
 */
public final class ContactsFetcher extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String serverUrl;

    public ContactsFetcher(String str, H4.d_2 continuation) {
        super(2, continuation);
        this.serverUrl = str;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        ContactsFetcher contactsFetcher = new ContactsFetcher(serverUrl, continuation);
        contactsFetcher.scope = obj;
        return contactsFetcher;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ContactsFetcher) create((a5.z_2) obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        a5.z_2 coroutineScope = (a5.z_2) scope;
        String str = serverUrl;
        Object result;
        try {
            // The URL is built from SessionStore's active server, not from serverUrl; serverUrl is
            // passed as getJson's second argument.
            result = app.chat2.ChatApiClient.getJson(app.chat2.SessionStore.getActiveServer().concat("/api/contacts"), str);
        } catch (Throwable th) {
            // Every throwable lands here, including one from getActiveServer.
            result = c3.b_2.g(th);
        }
        return new D4.n_2(result);
    }
}
