/*
 * Coroutine body that copies a captured string into a Compose MutableState. create clones it for
 * each launch with the same state and value, and invoke runs that clone's invokeSuspend directly.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

// Stores the value in the state unless it is null or blank.
public final class ApplyNonBlankValue extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String value;
    public final MutableState state;

    public ApplyNonBlankValue(Continuation completion, MutableState state, String value) {
        super(2, completion);
        this.value = value;
        this.state = state;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        String value = this.value;
        return new ApplyNonBlankValue(completion, state, value);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ApplyNonBlankValue applyNonBlankValue = (ApplyNonBlankValue) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The value returned by invokeSuspend is discarded, and invoke returns Unit regardless.
        applyNonBlankValue.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // invoke passes Unit, which is not a failure, so this call rethrows only when the
        // coroutine is resumed with a failure value.
        ResultKt.throwOnFailure(result);
        String value = this.value;
        // Example: a value of three spaces is blank, so the state keeps its previous value, while
        // "hi" replaces it. This path only sets the state and never clears it, so empty input
        // cannot erase an earlier value.
        if (value != null && !StringsKt.isBlank(value)) {
            state.setValue(value);
        }
        return Unit.INSTANCE;
    }
}
