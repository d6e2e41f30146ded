package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchUsersJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final String token;

    public FetchUsersJob(String token, Continuation completion) {
        super(2, completion);
        this.token = token;
    }

    @Override
    public Continuation create(Object scope, Continuation completion) {
        FetchUsersJob job = new FetchUsersJob(token, completion);
        job.value = scope;
        return job;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchUsersJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Object response;
        try {
            // Requests the active server URL plus "/api/owner/users", passing token unchanged
            // as the second argument.
            response = OnyxApiClient.getJson(SessionStore.getActiveServer().concat("/api/owner/users"), token);
        } catch (Throwable e) {
            response = ResultKt.createFailure(e);
        }
        // Failures do not throw. A caught Throwable goes through createFailure and is wrapped the same
        // way as a success.
        return JavaInterop.boxResult(response);
    }
}
