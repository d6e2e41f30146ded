package app.chat;

import androidx.compose.runtime.MutableState;

import chat.onyx.app.MainActivity;

import app.chat2.SessionStore;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/**
 * Switches to the lock screen once after a prompt request, when app lock is turned on.
 */
public final class LockScreenJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState lockState;

    public LockScreenJob(MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.lockState = mutableState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LockScreenJob(this.lockState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ((LockScreenJob) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MutableState mutableState = MainActivity.lockPrompted;
        // Both conditions are needed. With lock disabled, the prompt flag stays set and the screen
        // is left alone.
        if (((Boolean) mutableState.getValue()).booleanValue() && SessionStore.isLockEnabled()) {
            // Clearing the flag first makes each request show the lock screen only once.
            mutableState.setValue(Boolean.FALSE);
            this.lockState.setValue(Screen.LOCK);
        }
        return Unit.INSTANCE;
    }
}
