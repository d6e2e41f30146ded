/*
 * A coroutine body that sends one HTTP request and hands back its outcome. Callers run it through
 * invoke, which builds a fresh copy bound to the given scope and continuation via create and then
 * runs invokeSuspend once; token and request are carried unchanged into that copy.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Posts an accept for one incoming request to the active server, passing token with it.
 */
public final class AcceptContactRequestAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create on the copy it returns; invokeSuspend does not read it.
     */
    public Object scope;
    public final String token;
    public final IncomingRequest request;

    public AcceptContactRequestAction(String str, IncomingRequest incomingRequest, Continuation continuation) {
        super(2, continuation);
        this.token = str;
        this.request = incomingRequest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        AcceptContactRequestAction acceptContactRequestAction = new AcceptContactRequestAction(this.token, this.request, continuation);
        acceptContactRequestAction.scope = obj;
        return acceptContactRequestAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AcceptContactRequestAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value resumed with is a failure; invoke passes Unit, which passes this
        // check.
        ResultKt.throwOnFailure(obj);
        Object result;
        try {
            // The URL is the active server plus the request's id, so an id of 42 gives the server
            // address followed by /api/contacts/requests/42/accept; the body is an empty JSON
            // object, serialized as {}.
            result = OnyxApiClient.sendRequest("POST", SessionStore.getActiveServer() + "/api/contacts/requests/" + request.requestId + "/accept", new JSONObject().toString(), token);
        } catch (Throwable th) {
            // Any throwable from building or sending the request becomes a failure value instead
            // of propagating, so the caller finds it in the returned result.
            result = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(result);
    }
}
