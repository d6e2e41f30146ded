package app.ui.screens;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.geometry.Offset;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Tap callback for one chat. The tap position is ignored, and every tap launches an UnarchiveTask
 * with the token, the ArchivedChat and the counter.
 */
public final class OffsetTapHandler implements Function1 {
    public final CoroutineScope scope;
    public final String token;
    public final MutableIntState counter;
    public final ArchivedChat chat;
    public OffsetTapHandler(CoroutineScope coroutineScope, String token, ArchivedChat chat, MutableIntState counter) {
        this.scope = coroutineScope;
        this.token = token;
        this.chat = chat;
        this.counter = counter;
    }

    @Override
    public final Object invoke(Object obj) {
        Offset tap = (Offset) obj;
        CoroutineScope coroutineScope = this.scope;
        // No job is kept, so rapid taps start overlapping tasks in this scope.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UnarchiveTask( this.token, this.chat, this.counter,  null));
        return Unit.INSTANCE;
    }
}
