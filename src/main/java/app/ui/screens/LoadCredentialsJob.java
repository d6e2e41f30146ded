/*
 * Coroutine body that signs in with the name and password held in two Compose states. create makes
 * a fresh job carrying both states and the scope, and invoke runs it straight away. invokeSuspend
 * selects a server, reads the active one and calls login, catching any Throwable into a failure.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import app.chat2.OnyxApiClient;
import app.chat2.SessionStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadCredentialsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the CoroutineScope handed to create, which invokeSuspend casts back.
     */
    public Object value;
    public final MutableState nameState;
    public final MutableState passwordState;

    public LoadCredentialsJob(MutableState nameState, MutableState passwordState, Continuation completion) {
        super(2, completion);
        this.nameState = nameState;
        this.passwordState = passwordState;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        LoadCredentialsJob job = new LoadCredentialsJob(nameState, passwordState, completion);
        job.value = value;
        return job;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((LoadCredentialsJob) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) value;
        MutableState name = nameState;
        MutableState pass = passwordState;
        Object out;
        try {
            // selectServer runs before getActiveServer is read, so login targets whatever server
            // is active after it.
            SessionStore.selectServer();
            // Both states are read when the job runs, not when it is built. A value that is not a
            // String throws ClassCastException here, and the catch turns it into a failure.
            out = OnyxApiClient.login(SessionStore.getActiveServer(), (String) name.getValue(), (String) pass.getValue());
        } catch (Throwable e) {
            out = ResultKt.createFailure(e);
        }
        // Always returns a boxed Result, holding either the login result or the failure.
        return app.ui.screens.JavaInterop.boxResult(out);
    }
}
