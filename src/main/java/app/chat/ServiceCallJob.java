package app.chat;

import chat.onyx.app.OnyxService;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Job that shows the incoming call UI for the given callJson. It always completes with unit.
 */
public final class ServiceCallJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String callJson;
    public Object scope;
    public final OnyxService service;

    public ServiceCallJob(OnyxService onyxService, String callJson, Continuation continuation) {
        super(2, continuation);
        this.service = onyxService;
        this.callJson = callJson;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServiceCallJob serviceCallJob = new ServiceCallJob(this.service, this.callJson, continuation);
        serviceCallJob.scope = obj;
        return serviceCallJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ServiceCallJob serviceCallJob = (ServiceCallJob) create((CoroutineScope) obj, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is discarded. The caller gets unit even if the call UI
        // failed.
        serviceCallJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Errors from showIncomingCall are caught here, so they never cancel the surrounding
        // scope.
        try {
            this.service.showIncomingCall(this.callJson);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
    }
}
