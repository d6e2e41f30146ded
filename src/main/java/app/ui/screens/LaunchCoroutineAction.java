/*
 * Starts one chat task in the background and returns at once, without waiting for it. Every kind
 * hands the task the same row and the two states, selected and changed, so the chosen task can
 * read or update them.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Launches one task on scope, chosen by kind. Kind 0 launches MuteChatAction, kind 1
 * ArchiveChatAction, and any other value DeleteChatTask.
 */
public final class LaunchCoroutineAction implements Function0 {
    public final int kind;
    public final CoroutineScope scope;
    public final ChatRowUi chatRow;
    public final MutableState selected;
    public final MutableState changed;

    public LaunchCoroutineAction(CoroutineScope scope, ChatRowUi chatRow, MutableState selected, MutableState changed, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.chatRow = chatRow;
        this.selected = selected;
        this.changed = changed;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // An empty context adds nothing, so the task runs with the scope's own context,
                // and DEFAULT start schedules it right away; if the scope is already cancelled,
                // the task's body does not run.
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MuteChatAction(this.chatRow, this.selected, this.changed));
                return Unit.INSTANCE;
            case 1:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ArchiveChatAction(this.chatRow, this.selected, this.changed));
                return Unit.INSTANCE;
            default:
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteChatTask(this.chatRow, this.selected, this.changed));
                return Unit.INSTANCE;
        }
    }
}
