/*
 * Coroutine body that fetches JSON from the active server's owner stats path using the stored
 * session token, and returns the outcome as a Kotlin Result. create binds a new instance to the
 * launching scope, and invoke runs it immediately.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class FetchStatsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    /**
     * create always passes arity 2, which matches the two-argument invoke.
     */
    public FetchStatsCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        FetchStatsCoroutine coroutine = new FetchStatsCoroutine(2, completion);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchStatsCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            String activeServer = SessionStore.getActiveServer();
            String token = SessionStore.getToken();
            // A missing token is sent as an empty string rather than null.
            if (token == null) {
                token = "";
            }
            result = OnyxApiClient.getJson(activeServer.concat("/api/owner/stats"), token);
        } catch (Throwable th) {
            // Any throwable from the store or the request becomes a failure value here instead of
            // propagating. That includes the exception concat throws when the server is null.
            result = ResultKt.createFailure(th);
        }
        return JavaInterop.boxResult(result);
    }
}
