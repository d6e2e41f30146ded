package app.ui.screens;

import app.chat2.ApkUpdater;
import base.Result;
import base.Unit;
import continuations.Continuation;
import coroutines.CoroutineScope;
import functions.ComposableFunction;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import results.ResultHelpers;

/**
 * Runs fetchLatestVersion with the captured token and returns its outcome wrapped in a Result.
 */
public final class RequestCoroutine extends SuspendLambda implements ComposableFunction {
    public Object scope;
    public final String token;

    public RequestCoroutine(String str, Continuation continuation) {
        super(2, continuation);
        this.token = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RequestCoroutine coroutine = new RequestCoroutine(this.token, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RequestCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if this coroutine was resumed with a failure.
        ResultHelpers.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        String str = this.token;
        try {
            // The call is not suspending, so it runs to completion on the launching dispatcher's
            // thread. Any Throwable becomes a failed Result rather than propagating.
            obj = ApkUpdater.fetchLatestVersion(str);
        } catch (Throwable th) {
            obj = ResultHelpers.createFailure(th);
        }
        return new Result(obj);
    }
}
