package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

/**
 * Launches one task on scope, chosen by kind. Kind 0 launches DeleteContactTask, kind 1
 * AllRequestsDialogTask, and any other value ReloadAllTask.
 */
public final class LaunchCoroutineAction implements Function0 {
    public final int kind;
    public final a5.z_2 scope;
    public final ChatRowUi chatRow;
    public final MutableState state;
    public final MutableState secondState;

    public LaunchCoroutineAction(a5.z_2 coroutineScope, ChatRowUi chatRowUi, MutableState mutableState, MutableState mutableState2, int kind) {
        this.kind = kind;
        this.scope = coroutineScope;
        this.chatRow = chatRowUi;
        this.state = mutableState;
        this.secondState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // All three tasks get the same row and both states in the same order.
                a5.B_2.v(this.scope, null, null, new DeleteContactTask(this.chatRow, this.state, this.secondState, null), 3);
                return D4.C_2.a;
            case 1:
                a5.B_2.v(this.scope, null, null, new AllRequestsDialogTask(this.chatRow, this.state, this.secondState, null), 3);
                return D4.C_2.a;
            default:
                a5.B_2.v(this.scope, null, null, new ReloadAllTask(this.chatRow, this.state, this.secondState, null), 3);
                return D4.C_2.a;
        }
    }
}
