package app.chat;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import a5.z_2;

import c3.b_2;

import D4.C_2;

import H4.d_2;

import I4.a_2;

import J4.i_2;

import Q4.c_2;

/**
 * Two-argument job that loads the chat list for this token from the active server.
 */
public final class FetchTokenJob extends i_2 implements c_2 {
    public final String token;

    public FetchTokenJob(String str, d_2 continuation) {
        super(2, continuation);
        this.token = str;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        return new FetchTokenJob(this.token, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FetchTokenJob) create((z_2) obj, (d_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        // Not wrapped in try, so a failure in getChats propagates to whoever runs the job.
        return OnyxApiClient.getChats(SessionStore.getActiveServer(), this.token);
    }
}
