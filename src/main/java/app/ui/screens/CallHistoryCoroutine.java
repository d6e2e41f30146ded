/*
 * Fetches call history as JSON from the active server using the stored token, both read from
 * SessionStore at run time, and wraps any thrown Throwable as a Result failure before
 * JavaInterop.boxResult.
 */
package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CallHistoryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public CallHistoryCoroutine(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        CallHistoryCoroutine callHistoryCoroutine = new CallHistoryCoroutine(2, completion);
        callHistoryCoroutine.scope = value;
        return callHistoryCoroutine;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ((CallHistoryCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        Object result;
        try {
            String server = SessionStore.getActiveServer();
            String storedToken = SessionStore.getToken();
            // A null token becomes an empty string instead of being passed on.
            String token = storedToken == null ? "" : storedToken;
            // With server S the request goes to S/api/calls/history; a null server makes concat
            // throw, which the catch turns into a failure.
            result = OnyxApiClient.getJson(server.concat("/api/calls/history"), token);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        return JavaInterop.boxResult(result);
    }
}
