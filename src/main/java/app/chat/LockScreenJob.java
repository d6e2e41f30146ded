package app.chat;

import androidx.compose.runtime.MutableState;

import chat.onyx.app.MainActivity;

import app.chat2.SessionStore;

import a5.z_2;

import c3.b_2;

import D4.C_2;

import H4.d_2;

import I4.a_2;

import J4.i_2;

import Q4.c_2;

/**
 * Switches to the lock screen once after a prompt request, when app lock is turned on.
 */
public final class LockScreenJob extends i_2 implements c_2 {
    public final MutableState lockState;

    public LockScreenJob(MutableState mutableState, d_2 continuation) {
        super(2, continuation);
        this.lockState = mutableState;
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        return new LockScreenJob(this.lockState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ((LockScreenJob) create((z_2) obj, (d_2) continuation)).invokeSuspend(C_2.a);
        return C_2.a;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        b_2.C(obj);
        MutableState mutableState = MainActivity.lockPrompted;
        // Both conditions are needed. With lock disabled, the prompt flag stays set and the screen
        // is left alone.
        if (((Boolean) mutableState.getValue()).booleanValue() && SessionStore.isLockEnabled()) {
            // Clearing the flag first makes each request show the lock screen only once.
            mutableState.setValue(Boolean.FALSE);
            this.lockState.setValue(Screen.LOCK);
        }
        return C_2.a;
    }
}
