package app.ui.screens;

import app.chat2.ApiClient;
import app.chat2.SessionStore;

import org.json.JSONObject;

/**
 * Posts an accept for one incoming request to the active server, passing $token with it.
 */
public final class AcceptContactRequestAction extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final String $token;
    public final IncomingRequest $req;

    public AcceptContactRequestAction(String str, IncomingRequest incomingRequest, H4.d_2 continuation) {
        super(2, continuation);
        this.$token = str;
        this.$req = incomingRequest;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        AcceptContactRequestAction acceptContactRequestAction = new AcceptContactRequestAction(this.$token, this.$req, continuation);
        acceptContactRequestAction.scope = obj;
        return acceptContactRequestAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AcceptContactRequestAction) create((a5.z_2) obj, (H4.d_2) obj2)).invokeSuspend(D4.C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        a5.z_2 coroutineScope = (a5.z_2) this.scope;
        String str = this.$token;
        IncomingRequest incomingRequest = this.$req;
        Object result;
        try {
            // The request id goes into the path as it is, without encoding. The body is an empty
            // JSON object, "{}".
            result = ApiClient.sendRequest("POST", SessionStore.getActiveServer() + "/api/contacts/requests/" + incomingRequest.requestId + "/accept", new JSONObject().toString(), str);
        } catch (Throwable th) {
            result = c3.b_2.g(th);
        }
        // Exceptions from sendRequest are caught above. The caller therefore receives the wrapped
        // result instead of an exception.
        return new D4.n_2(result);
    }
}
