package app.chat;

import app.chat2.SessionStore;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Runs selectServer and returns its result, or the caught failure, as an unboxed kotlin.Result.
 */
public final class FetchDataJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public FetchDataJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Copies always use arity 2, whatever the original was built with.
        FetchDataJob fetchDataJob = new FetchDataJob(2, continuation);
        fetchDataJob.scope = value;
        return fetchDataJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FetchDataJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object server;
        ResultKt.throwOnFailure(result);
        try {
            server = SessionStore.selectServer();
        } catch (Throwable e) {
            // The failure is kept as a value, so the caller gets a Result value either way.
            server = ResultKt.createFailure(e);
        }
        return server;
    }
}
