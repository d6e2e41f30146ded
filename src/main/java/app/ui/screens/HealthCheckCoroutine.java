/*
 * Probes a server's health endpoint inside a coroutine and returns the JSON result, or any thrown
 * Throwable as a Result failure, through JavaInterop.boxResult.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class HealthCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    /**
     * The server root that the path is appended to; it is fixed at construction rather than read
     * from SessionStore.
     */
    public final String baseUrl;

    public HealthCheckCoroutine(String baseUrl, Continuation completion) {
        super(2, completion);
        this.baseUrl = baseUrl;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        HealthCheckCoroutine healthCheckCoroutine = new HealthCheckCoroutine(baseUrl, completion);
        healthCheckCoroutine.scope = value;
        return healthCheckCoroutine;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((HealthCheckCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        Object result;
        try {
            // For base B, the request goes to B/api/health with a null token; a null base makes
            // concat throw, which is caught as a failure.
            result = OnyxApiClient.getJson(baseUrl.concat("/api/health"), null);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return app.ui.screens.JavaInterop.boxResult(result);
    }
}
