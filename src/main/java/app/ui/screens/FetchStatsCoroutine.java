package app.ui.screens;

import app.chat2.ChatApiClient;
import app.chat2.SessionStore;
import base.Result;
import base.Unit;
import continuations.Continuation;
import coroutines.CoroutineScope;
import functions.ComposableFunction;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import results.ResultHelpers;

/**
 * Fetches owner stats JSON from the active server with the stored token and returns it as a
 * Result.
 */
public final class FetchStatsCoroutine extends SuspendLambda implements ComposableFunction {
    public Object scope;

    public FetchStatsCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy always gets arity 2 whatever the original was built with.
        FetchStatsCoroutine coroutine = new FetchStatsCoroutine(2, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchStatsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if this coroutine was resumed with a failure.
        ResultHelpers.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            String activeServer = SessionStore.getActiveServer();
            String token = SessionStore.getToken();
            // A null token is replaced by an empty string so getJson always gets a non-null value.
            if (token == null) {
                token = "";
            }
            // Failures from reading the session or the request become a failed Result.
            obj = ChatApiClient.getJson(activeServer.concat("/api/owner/stats"), token);
        } catch (Throwable th) {
            obj = ResultHelpers.createFailure(th);
        }
        return new Result(obj);
    }
}
