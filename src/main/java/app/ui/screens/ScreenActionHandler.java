/*
 * Click callback whose variant picks one of six actions. The constructors store their arguments in
 * the shared target, key, first and second fields, and invoke casts them back per branch. Variants
 * 0, 4 and the default launch a coroutine in the CoroutineScope held in target. Variants 1 and 2
 * start EndCallTask on a new thread and then run the Function0 in target. Variant 3 moves a text
 * state into another state and starts an ActivityResultLauncher. A constructor paired with the
 * wrong variant fails with ClassCastException in invoke.
 */
package app.ui.screens;

import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

// Click handler shared by several screens; variant selects the action.
public final class ScreenActionHandler implements Function0 {
    public final int variant;
    public final Object target;
    public final Object key;
    public final Object first;
    public final Object second;

    /**
     * Fits variants 0, 4 and the default, which cast target to CoroutineScope and read key as a
     * String.
     */
    public ScreenActionHandler(CoroutineScope scope, String key, Object first, MutableState second, int variant) {
        this.variant = variant;
        this.target = scope;
        this.key = key;
        this.first = first;
        this.second = second;
    }

    /**
     * Fits variant 3. target holds an ActivityResultLauncher, key holds the state that receives
     * the text, second holds the text state and first holds a Boolean state.
     */
    public ScreenActionHandler(Object target, MutableState second, Object key, MutableState first, int variant) {
        this.variant = variant;
        this.target = target;
        this.second = second;
        this.key = key;
        this.first = first;
    }

    /**
     * Fits variants 1 and 2. target is the Function0 run after the thread starts, first is the row
     * or column scope instance, and key and second are the two strings for EndCallTask.
     */
    public ScreenActionHandler(Function0 callback, Object first, String key, String second, int variant) {
        this.variant = variant;
        this.target = callback;
        this.first = first;
        this.key = key;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    String peerGuid = (String) key;
                    AdminInviteUi invite = (AdminInviteUi) first;
                    MutableState state = (MutableState) second;
                    RemoveChatCoroutine removeChat = new RemoveChatCoroutine(peerGuid, invite, state, null);
                    // EmptyCoroutineContext keeps the scope's own context, and DEFAULT start
                    // schedules the coroutine at once. invoke returns without waiting for it.
                    BuildersKt.launch((CoroutineScope) target, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, removeChat);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    String alias = (String) key;
                    String extra = (String) second;
                    RowScopeInstance instance = (RowScopeInstance) first;
                    EndCallTask task = new EndCallTask(instance, alias, extra, 0);
                    // EndCallTask runs off the calling thread, and target is invoked right after
                    // start without waiting for the task to finish.
                    new Thread(task).start();
                    ((Function0) target).invoke();
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    String alias = (String) key;
                    String extra = (String) second;
                    ColumnScopeInstance instance = (ColumnScopeInstance) first;
                    // Same as variant 1, but with a column scope instance and 1 as EndCallTask's
                    // last argument.
                    EndCallTask task = new EndCallTask(instance, alias, extra, 1);
                    new Thread(task).start();
                    ((Function0) target).invoke();
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    MutableState mutableState = (MutableState) second;
                    String value = (String) mutableState.getValue();
                    ((MutableState) key).setValue(value);
                    // The source state is emptied only after its text is copied into key; swapping
                    // these steps would copy an empty string. The Boolean state is then set to
                    // false, and the launcher starts last with the fixed file name as its input.
                    mutableState.setValue("");
                    ((MutableState) first).setValue(Boolean.FALSE);
                    ((androidx.activity.result.ActivityResultLauncher) target).launch("onyx-backup.json");
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    String invite = (String) key;
                    IncomingRequest request = (IncomingRequest) first;
                    MutableIntState state = (MutableIntState) second;
                    IncrementCounterAction reload = new IncrementCounterAction(invite, request, state);
                    BuildersKt.launch((CoroutineScope) target, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, reload);
                    return Unit.INSTANCE;
                }
            default:
                {
                    UpdateState checking = UpdateState.CHECKING;
                    MutableState state = (MutableState) second;
                    // CHECKING is written synchronously, before StatusLoader is launched, so the
                    // new state is visible before the coroutine starts.
                    state.setValue(checking);
                    String value = (String) key;
                    MutableState infoState = (MutableState) first;
                    StatusLoader statusLoader = new StatusLoader(value, infoState, state, null);
                    BuildersKt.launch((CoroutineScope) target, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, statusLoader);
                    return Unit.INSTANCE;
                }
        }
    }
}
