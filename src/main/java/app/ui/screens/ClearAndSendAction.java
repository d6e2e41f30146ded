package app.ui.screens;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Clears the error, then starts a ChatLoadCoroutine with the captured state holders. The returned
 * value does not wait for that work to finish.
 */
public final class ClearAndSendAction implements Function0 {
    public final MessageUi item;
    public final CoroutineScope scope;
    public final MutableState errorState;
    public final String baseUrl;
    public final String path;
    public final MutableState uploadState;
    public final Context context;
    public final MutableState loadingState;
    public final MutableState resultState;
    public final MutableState filterState;
    public final MutableState sortState;
    public final MutableState selectionState;
    public final MutableState draftState;
    public final MutableState countState;
    public final MutableState pageState;
    public final MutableState flagState;
    public final MutableState busyState;
    public final Function0 onDone;

    /**
     * The parameter order differs from the field order: `item` comes fourth.
     */
    public ClearAndSendAction(CoroutineScope scope, MutableState errorState, String baseUrl, MessageUi item,
                              String path, MutableState uploadState, Context context,
                              MutableState loadingState, MutableState resultState, MutableState filterState, MutableState sortState,
                              MutableState selectionState, MutableState draftState, MutableState countState,
                              MutableState pageState, MutableState flagState, MutableState busyState, Function0 onDone) {
        this.scope = scope;
        this.errorState = errorState;
        this.baseUrl = baseUrl;
        this.item = item;
        this.path = path;
        this.uploadState = uploadState;
        this.context = context;
        this.loadingState = loadingState;
        this.resultState = resultState;
        this.filterState = filterState;
        this.sortState = sortState;
        this.selectionState = selectionState;
        this.draftState = draftState;
        this.countState = countState;
        this.pageState = pageState;
        this.flagState = flagState;
        this.busyState = busyState;
        this.onDone = onDone;
    }

    @Override
    public Object invoke() {
        List emojis = ChatMediaScreens.emojis;
        // The error is cleared before the launch, so an earlier error is not shown while the new
        // load runs.
        errorState.setValue(null);
        // `scope` is passed both as the launch target and as a constructor argument. The
        // coroutine's last argument is null.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatLoadCoroutine(baseUrl, item, path,
                uploadState, context, scope, loadingState, resultState,
                filterState, sortState, selectionState, draftState, countState,
                pageState, flagState, busyState, onDone, null));
        return Unit.INSTANCE;
    }
}
