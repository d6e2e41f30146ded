package app.chat;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument job that loads the chat list for this token from the active server.
 */
public final class FetchTokenJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String token;

    public FetchTokenJob(String str, Continuation continuation) {
        super(2, continuation);
        this.token = str;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FetchTokenJob(this.token, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((FetchTokenJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Not wrapped in try, so a failure in getChats propagates to whoever runs the job.
        return OnyxApiClient.getChats(SessionStore.getActiveServer(), this.token);
    }
}
