package app.chat;

import chat.onyx.app.OnyxService;

import a5.z_2;

import c3.b_2;

import D4.C_2;

import H4.d_2;

import I4.a_2;

import J4.i_2;

import Q4.c_2;

/**
 * Job that shows the incoming call UI for the given text. It always completes with unit.
 */
public final class ServiceCallJob extends i_2 implements c_2 {
    public final String text;
    public Object scope;
    public final OnyxService service;

    public ServiceCallJob(OnyxService onyxService, String str, d_2 continuation) {
        super(2, continuation);
        this.service = onyxService;
        this.text = str;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        ServiceCallJob serviceCallJob = new ServiceCallJob(this.service, this.text, continuation);
        serviceCallJob.scope = obj;
        return serviceCallJob;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ServiceCallJob serviceCallJob = (ServiceCallJob) create((z_2) obj, (d_2) continuation);
        C_2 unit = C_2.a;
        // The result of invokeSuspend is discarded. The caller gets unit even if the call UI
        // failed.
        serviceCallJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        z_2 coroutineScope = (z_2) this.scope;
        // Errors from showIncomingCall are caught here, so they never cancel the surrounding
        // scope.
        try {
            int i = OnyxService.classInit;
            this.service.showIncomingCall(this.text);
        } catch (Throwable th) {
            b_2.g(th);
        }
        return C_2.a;
    }
}
