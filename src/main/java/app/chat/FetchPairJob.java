package app.chat;

import app.chat2.ApkUpdater;
import app.chat2.SessionStore;

import a5.z_2;

import c3.b_2;

import D4.C_2;
import D4.n_2;
import D4.p_2;

import H4.d_2;

import I4.a_2;

import J4.i_2;

import Q4.c_2;

/**
 * Fetches the latest app version from the active server. The result or the caught failure is
 * wrapped in n_2.
 */
public final class FetchPairJob extends i_2 implements c_2 {
    public Object scope;

    public FetchPairJob(int arity, d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        // Copies always use arity 2, whatever the original was built with.
        FetchPairJob fetchPairJob = new FetchPairJob(2, continuation);
        fetchPairJob.scope = obj;
        return fetchPairJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FetchPairJob) create((z_2) obj, (d_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object updateInfo;
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        z_2 coroutineScope = (z_2) this.scope;
        try {
            p_2 httpClient = ApkUpdater.httpClient;
            updateInfo = ApkUpdater.fetchLatestVersion(SessionStore.getActiveServer());
        } catch (Throwable th) {
            // The failure becomes the wrapped value instead of being thrown, so the caller must
            // check the n_2 result.
            updateInfo = b_2.g(th);
        }
        return new n_2(updateInfo);
    }
}
