package app.chat;

import app.chat2.ApkUpdater;
import app.chat2.SessionStore;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Fetches the latest app version from the active server. The result or the caught failure is
 * returned as an unboxed kotlin.Result.
 */
public final class FetchLatestVersionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public FetchLatestVersionJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Copies always use arity 2, whatever the original was built with.
        FetchLatestVersionJob fetchLatestVersionJob = new FetchLatestVersionJob(2, continuation);
        fetchLatestVersionJob.scope = value;
        return fetchLatestVersionJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FetchLatestVersionJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object updateInfo;
        ResultKt.throwOnFailure(result);
        try {
            updateInfo = ApkUpdater.fetchLatestVersion(SessionStore.getActiveServer());
        } catch (Throwable e) {
            // The failure becomes the wrapped value instead of being thrown, so the caller must
            // check the Result value.
            updateInfo = ResultKt.createFailure(e);
        }
        return app.ui.screens.JavaInterop.boxResult(updateInfo);
    }
}
