package app.ui.screens;

import androidx.compose.runtime.MutableState;

/**
 * Accepts the call whose id is in callIdState by POSTing an empty JSON object; does nothing when
 * no id is set.
 */
public final class CallAcceptor extends J4.i_2 implements Q4.c_2 {
    public Object scope;
    public final MutableState callIdState;
    public final String token;

    public CallAcceptor(H4.d_2 continuation, MutableState mutableState, String str) {
        super(2, continuation);
        this.callIdState = mutableState;
        this.token = str;
    }

    @Override
    public final H4.d_2 create(Object obj, H4.d_2 continuation) {
        CallAcceptor callAcceptor = new CallAcceptor(continuation, callIdState, token);
        callAcceptor.scope = obj;
        return callAcceptor;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CallAcceptor callAcceptor = (CallAcceptor) create((a5.z_2) obj, (H4.d_2) obj2);
        D4.C_2 unit = D4.C_2.a;
        callAcceptor.invokeSuspend(unit);
        // invokeSuspend's result is ignored, and unit is always returned.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        I4.a_2 coroutineSingletons = I4.a_2.COROUTINE_SUSPENDED;
        c3.b_2.C(obj);
        a5.z_2 coroutineScope = (a5.z_2) scope;
        // Read once when the body runs; later changes to the state are not seen.
        String str = (String) this.callIdState.getValue();
        if (str != null) {
            String str2 = token;
            try {
                app.chat2.ChatApiClient.sendRequest("POST", app.chat2.SessionStore.getActiveServer() + "/api/calls/" + str + "/accept", new org.json.JSONObject().toString(), str2);
            } catch (Throwable th) {
                // Failure is swallowed, so the caller gets unit whether or not the request
                // succeeded.
                c3.b_2.g(th);
            }
        }
        return D4.C_2.a;
    }
}
