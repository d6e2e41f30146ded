package app.chat;

import app.chat2.SessionStore;

import a5.z_2;

import c3.b_2;

import D4.C_2;
import D4.n_2;

import H4.d_2;

import I4.a_2;

import J4.i_2;

import Q4.c_2;

/**
 * Runs selectServer and returns its result, or the caught failure, wrapped in n_2.
 */
public final class FetchDataJob extends i_2 implements c_2 {
    public Object scope;

    public FetchDataJob(int arity, d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        // Copies always use arity 2, whatever the original was built with.
        FetchDataJob fetchDataJob = new FetchDataJob(2, continuation);
        fetchDataJob.scope = obj;
        return fetchDataJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FetchDataJob) create((z_2) obj, (d_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object server;
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        z_2 coroutineScope = (z_2) this.scope;
        try {
            server = SessionStore.selectServer();
        } catch (Throwable th) {
            // The failure is kept as a value, so the caller gets an n_2 either way.
            server = b_2.g(th);
        }
        return new n_2(server);
    }
}
