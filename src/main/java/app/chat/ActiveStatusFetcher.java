package app.chat;

import org.json.JSONObject;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import a5.z_2;

import c3.b_2;

import D4.C_2;
import D4.m_2;

import H4.d_2;

import I4.a_2;

import J4.i_2;

import Q4.c_2;

/**
 * Looks up the active call for a peer on the active server.
 */
public final class ActiveStatusFetcher extends i_2 implements c_2 {
    public final String peerId;
    public Object scope;

    public ActiveStatusFetcher(String str, d_2 continuation) {
        super(2, continuation);
        this.peerId = str;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        ActiveStatusFetcher statusFetcher = new ActiveStatusFetcher(this.peerId, continuation);
        statusFetcher.scope = obj;
        return statusFetcher;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ActiveStatusFetcher) create((z_2) obj, (d_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object active;
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        z_2 coroutineScope = (z_2) this.scope;
        String str = this.peerId;
        // Errors are caught, so the caller sees null instead of an exception.
        try {
            active = OnyxApiClient.getActiveCall(SessionStore.getActiveServer(), str);
        } catch (Throwable th) {
            active = b_2.g(th);
        }
        // A failed call yields no status
        JSONObject jSONObject = (JSONObject) (active instanceof m_2 ? null : active);
        // Null also when the response has no "active" key, or its value is not a JSON object.
        return jSONObject != null ? jSONObject.optJSONObject("active") : null;
    }
}
