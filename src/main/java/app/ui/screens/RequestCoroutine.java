/*
 * Coroutine body for a version lookup against one server. create binds a copy carrying the same
 * server to the launching scope, and invoke runs it at once with no suspension point.
 */
package app.ui.screens;

import app.chat2.ApkUpdater;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

/**
 * Runs fetchLatestVersion with the captured server and returns its outcome wrapped in a Result.
 */
public final class RequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final String server;

    public RequestCoroutine(String server, Continuation continuation) {
        super(2, continuation);
        this.server = server;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RequestCoroutine coroutine = new RequestCoroutine(this.server, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RequestCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the incoming value is a failed Result; invoke passes Unit.
        ResultKt.throwOnFailure(obj);
        String server = this.server;
        try {
            obj = ApkUpdater.fetchLatestVersion(server);
        } catch (Throwable th) {
            // A throwable from fetchLatestVersion is caught here rather than escaping the try, and
            // it becomes a failure value.
            obj = ResultKt.createFailure(th);
        }
        return app.ui.screens.JavaInterop.boxResult(obj);
    }
}
