/*
 * Provides two text-button composables that differ by kind: kind 0 uses group key 1128727804,
 * StateToggleAction with 28 and textButtonLabel, and any other kind uses 1128783394, 29 and
 * otherTextButtonLabel. Both build their click handler once per composition slot around the shared
 * stateHolder, then draw a TextButton with it.
 */
package app.ui.screens;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatsScreenButtons implements Function2 {
    public final int kind;
    /**
     * Captured when a handler is first remembered, so a different holder passed to a later
     * instance in the same slot does not reach the handler already stored there.
     */
    public final MutableState stateHolder;

    public ChatsScreenButtons(MutableState state, int i) {
        this.kind = i;
        this.stateHolder = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                // Skips the body when the low changed bits report no change and the composer is
                // skipping; otherwise the whole button is composed.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1802507478, changed, -1,
                                "chat.onyx.app.ui.screens.ChatsScreen.<anonymous>.<anonymous>.<anonymous> (ChatsScreen.kt:487)");
                    }
                    // The replace group gives the remembered slot its own key, keeping the handler
                    // stored here apart from the one in the other branch.
                    composer.startReplaceGroup(1128727804);
                    // The click handler is remembered across recompositions.
                    Object remembered = composer.rememberedValue();
                    // getEmpty is the marker for a slot never written; only then is a handler
                    // created and stored, so later recompositions reuse the same object and the
                    // button sees an unchanged onClick.
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = new StateToggleAction(stateHolder, 28);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    composer.endReplaceGroup();
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                            ChatComposables.textButtonLabel, composer, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(229554721, changed, -1,
                                "chat.onyx.app.ui.screens.ChatsScreen.<anonymous>.<anonymous>.<anonymous> (ChatsScreen.kt:529)");
                    }
                    // Same steps as kind 0, with a different group key and handler argument so the
                    // two buttons never share a remembered handler.
                    composer2.startReplaceGroup(1128783394);
                    Object remembered = composer2.rememberedValue();
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = new StateToggleAction(stateHolder, 29);
                        composer2.updateRememberedValue(remembered);
                    }
                    Function0 onClick = (Function0) remembered;
                    composer2.endReplaceGroup();
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null,
                            ChatComposables.otherTextButtonLabel, composer2, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
