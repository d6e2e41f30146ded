/*
 * Acts as a callback that sets a boolean state to false and then launches
 * PostDisappearingTtlLauncher in the scope with the captured key, chat id and mode.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;


import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ResetStateAction implements Function0 {
    public final CoroutineScope scope;
    public final MutableState name;
    public final String key;
    public final String chatId;
    public final int mode;

    public ResetStateAction(CoroutineScope scope, MutableState name,
                            String key, String chatId, int mode) {
        this.scope = scope;
        this.name = name;
        this.key = key;
        this.chatId = chatId;
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        MutableState name = this.name;
        // The state is set before launching, so it is already false when the coroutine starts.
        name.setValue(Boolean.FALSE);
        CoroutineScope scope = this.scope;
        // The Job is discarded; the work ends only by finishing or when scope is cancelled.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PostDisappearingTtlLauncher(key, this.chatId, this.mode, null));
        return Unit.INSTANCE;
    }
}
