package app.ui.screens;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchUsersJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final String input;

    public FetchUsersJob(String rawQuery, Continuation continuation) {
        super(2, continuation);
        this.input = rawQuery;
    }

    @Override
    public Continuation create(Object v, Continuation continuation) {
        FetchUsersJob job = new FetchUsersJob(input, continuation);
        job.value = v;
        return job;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FetchUsersJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) value;
        String rawQuery = input;
        Object failure;
        try {
            // Requests the active server URL plus "/api/owner/users", passing rawQuery unchanged
            // as the second argument.
            failure = OnyxApiClient.getJson(SessionStore.getActiveServer().concat("/api/owner/users"), rawQuery);
        } catch (Throwable e) {
            failure = ResultKt.createFailure(e);
        }
        // Failures do not throw. A caught Throwable goes through createFailure and is wrapped the same
        // way as a success.
        return JavaInterop.boxResult(failure);
    }
}
