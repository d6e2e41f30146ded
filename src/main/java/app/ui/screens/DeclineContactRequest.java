/*
 * Declines one incoming contact request as a coroutine body, posting to the active server with the
 * token it was built with. invoke makes a fresh copy through create and runs invokeSuspend on that
 * copy, so invoke never runs the original instance.
 */
package app.ui.screens;

import org.json.JSONObject;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DeclineContactRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final IncomingRequest request;
    public final String token;

    public DeclineContactRequest(String str, IncomingRequest incomingRequest, Continuation continuation) {
        super(2, continuation);
        this.token = str;
        this.request = incomingRequest;
    }


    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance carrying the same token and request, and the scope is
        // stored in scope.
        DeclineContactRequest copy = new DeclineContactRequest(this.token, this.request, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeclineContactRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure. The Unit passed in by invoke goes
        // through untouched.
        ResultKt.throwOnFailure(obj);
        Object result;
        try {
            // The body is an empty JSON object. For requestId 7 the URL is the active server
            // followed by /api/contacts/requests/7/decline. Any Throwable, including one from
            // getActiveServer, becomes a failure value instead of escaping.
            result = OnyxApiClient.sendRequest("POST", SessionStore.getActiveServer() + "/api/contacts/requests/" + request.requestId + "/decline", new JSONObject().toString(), token);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(result);
    }
}
