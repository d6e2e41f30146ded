/*
 * Fetches the owner chats JSON from the active server inside a coroutine, taking both the server
 * and the token from SessionStore when the body runs.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class FetchOwnerChats extends SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scopeValue;

    public FetchOwnerChats(int arity, Continuation completion) {
        super(arity, completion);
    }


    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The copy always gets arity 2, whatever arity this instance was built with, and keeps the
        // scope argument in scopeValue.
        FetchOwnerChats copy = new FetchOwnerChats(2, completion);
        copy.scopeValue = value;
        return copy;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchOwnerChats) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }


    @Override
    public final Object invokeSuspend(Object value) {

        ResultKt.throwOnFailure(value);


        Object result;
        try {

            String server = SessionStore.getActiveServer();
            String token = SessionStore.getToken();
            if (token == null) token = "";

            // A null server makes concat throw a NullPointerException, and the catch below turns
            // it into a failure value, just as it does for a failed request. A null token has
            // already been swapped for an empty string.
            result = OnyxApiClient.getJson(server.concat("/api/owner/chats"), token);
        } catch (Throwable t) {
            result = ResultKt.createFailure(t);
        }

        return JavaInterop.boxResult(result);
    }
}
