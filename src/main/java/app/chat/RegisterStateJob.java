package app.chat;

import androidx.compose.runtime.MutableState;

import a5.z_2;

import c3.b_2;

import D4.C_2;

import H4.d_2;

import I4.a_2;

import J4.i_2;

import Q4.c_2;

/**
 * Moves to the register screen when a user id is present.
 */
public final class RegisterStateJob extends i_2 implements c_2 {
    public final MutableState state;
    public final String userId;

    /**
     * The argument order differs from the field order: continuation, then state, then userId.
     */
    public RegisterStateJob(d_2 continuation, MutableState mutableState, String str) {
        super(2, continuation);
        this.userId = str;
        this.state = mutableState;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        return new RegisterStateJob(continuation, this.state, this.userId);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((RegisterStateJob) create((z_2) obj, (d_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        // A null userId leaves the screen unchanged.
        if (this.userId != null) {
            this.state.setValue(Screen.REGISTER);
        }
        return C_2.a;
    }
}
