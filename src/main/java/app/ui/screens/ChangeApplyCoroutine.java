/*
 * Runs a one-shot suspend block that starts a connect task in the captured scope when the captured
 * apply flag is true, and does nothing when it is false. create copies every captured value into a
 * fresh instance bound to the new continuation. invoke calls create and then runs invokeSuspend
 * with Unit. invokeSuspend launches the task without waiting for it, so the block ends as soon as
 * the launch is made. The busy and status states are wrapped in an AdminStateHandler with mode 1
 * and passed to CallConnectTask with the chat id, token and flash state.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ChangeApplyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Read once in invokeSuspend, and also passed as CallConnectTask's second argument, so that
     * task only ever receives true from here.
     */
    public final boolean $apply;
    public final MutableState $busy;
    public final MutableState $status;
    public final CoroutineScope $scope;
    public final String $chatId;
    public final String $token;
    public final MutableState $flash;

    public ChangeApplyCoroutine(final boolean $apply, final MutableState $busy, final MutableState $status, final CoroutineScope $scope, final String $chatId, final String $token, final MutableState $flash, final Continuation continuation) {
        super(2, continuation);
        this.$apply = $apply;
        this.$busy = $busy;
        this.$status = $status;
        this.$scope = $scope;
        this.$chatId = $chatId;
        this.$token = $token;
        this.$flash = $flash;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ChangeApplyCoroutine(this.$apply, this.$busy, this.$status, this.$scope, this.$chatId, this.$token, this.$flash, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ChangeApplyCoroutine) this.create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        // A failure passed in as the resume value is rethrown before any work starts; normal
        // starts pass Unit.
        ResultKt.throwOnFailure(o);
        final boolean apply = this.$apply;
        if (apply) {
            final AdminStateHandler adminStateHandler = new AdminStateHandler(this.$busy, this.$status, 1);
            final CallConnectTask task = new CallConnectTask(adminStateHandler, apply, this.$chatId, this.$token, this.$flash, null);
            // launch returns at once and its Job is dropped, so nothing here waits for or cancels
            // the task; it lives as long as the scope does and uses the default start mode.
            BuildersKt.launch(this.$scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
        }
        return Unit.INSTANCE;
    }
}
