package app.chat;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Moves to the register screen when a user id is present.
 */
public final class RegisterStateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState state;
    public final String userId;

    /**
     * The argument order differs from the field order: continuation, then state, then userId.
     */
    public RegisterStateJob(Continuation continuation, MutableState state, String userId) {
        super(2, continuation);
        this.userId = userId;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RegisterStateJob(continuation, this.state, this.userId);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((RegisterStateJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A null userId leaves the screen unchanged.
        if (this.userId != null) {
            this.state.setValue(Screen.REGISTER);
        }
        return Unit.INSTANCE;
    }
}
