package app.chat;

import org.json.JSONObject;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.Result;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Looks up the active call for a peer on the active server.
 */
public final class ActiveStatusFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String peerId;
    public Object scope;

    public ActiveStatusFetcher(String str, Continuation continuation) {
        super(2, continuation);
        this.peerId = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ActiveStatusFetcher statusFetcher = new ActiveStatusFetcher(this.peerId, continuation);
        statusFetcher.scope = value;
        return statusFetcher;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ActiveStatusFetcher) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object active;
        ResultKt.throwOnFailure(result);
        String str = this.peerId;
        // Errors are caught, so the caller sees null instead of an exception.
        try {
            active = OnyxApiClient.getActiveCall(SessionStore.getActiveServer(), str);
        } catch (Throwable e) {
            active = ResultKt.createFailure(e);
        }
        // A failed call yields no status
        JSONObject jSONObject = (JSONObject) (active instanceof Result.Failure ? null : active);
        // Null also when the response has no "active" key, or its value is not a JSON object.
        return jSONObject != null ? jSONObject.optJSONObject("active") : null;
    }
}
