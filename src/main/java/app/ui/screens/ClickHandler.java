/*
 * A no-argument callback that, depending on variant, checks a shared busy flag, sets it to true,
 * clears one state to null and launches a coroutine in the given scope that receives those same
 * states. Variant 0 builds a LoginSubmitter. Any other variant builds a SubmitContactRequest, and
 * only when the text in firstState is exactly 8 characters long. The two untyped values are cast
 * differently in each branch, so the caller must pass the types that the chosen variant expects.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class ClickHandler implements Function0 {
    /**
     * 0 selects the first branch; every other value falls through to the second.
     */
    public final int variant;
    public final CoroutineScope scope;
    public final MutableState loading;
    public final MutableState firstState;
    public final MutableState secondState;
    public final Object firstValue;
    public final Object secondValue;

    public ClickHandler(CoroutineScope coroutineScope, MutableState loading, MutableState firstState, MutableState secondState, Object firstValue, Object secondValue, int variant) {
        this.variant = variant;
        this.scope = coroutineScope;
        this.loading = loading;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                MutableState loadingState = this.loading;
                // Nothing here sets the flag back to false. The flag is handed to the coroutine,
                // so calls made while it is true do nothing.
                if (!((Boolean) loadingState.getValue()).booleanValue()) {
                    loadingState.setValue(Boolean.TRUE);
                    MutableState clearedState = this.firstState;
                    clearedState.setValue(null);
                    // In this branch firstValue must be a MutableState and secondValue a
                    // Function0.
                    LoginSubmitter submitter = new LoginSubmitter(this.secondState, (MutableState) this.firstValue, loadingState, (Function0) this.secondValue, clearedState, null);
                    // Launched with the default context and start mode.
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, submitter);
                }
                return Unit.INSTANCE;
            default:
                MutableState busyState = this.loading;
                // Submits only a complete 8-character code
                if (!((Boolean) busyState.getValue()).booleanValue() && ((String) this.firstState.getValue()).length() == 8) {
                    busyState.setValue(Boolean.TRUE);
                    MutableState resetState = this.secondState;
                    resetState.setValue(null);
                    // In this branch firstValue must be a String and secondValue a
                    // MutableIntState.
                    SubmitContactRequest request = new SubmitContactRequest((String) this.firstValue, this.firstState, busyState, resetState, (MutableIntState) this.secondValue, null);
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, request);
                }
                return Unit.INSTANCE;
        }
    }
}
