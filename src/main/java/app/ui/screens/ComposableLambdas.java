/*
 * Renders the fixed text labels and empty slots of the chat and chat list screens through one
 * Function2 class that switches on an index. Each static instance is built once with its own
 * index, and Compose calls invoke with a Composer and a changed-flags integer. The index then
 * picks which branch runs. Every branch first checks whether it may skip, then wraps its body in
 * optional trace events, and always returns Unit. The Content fields are extra names for the same
 * instances, not new objects.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.TextUnitKt;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdas implements Function2 {
    public static final ComposableLambdas verifyKeyLabel;
    /**
     * Selects the branch in invoke and is fixed at construction. Values 0 to 8 each have their own
     * case, while 9 and any other value fall to the default branch.
     */
    public final int index;
    public static final ComposableLambdas deleteHistoryWarning;
    public static final ComposableLambdas chatScreenNothing;
    public static final ComposableLambdas autoDeleteMessagesLabel;
    public static final ComposableLambdas cameraLabel;
    public static final ComposableLambdas galleryLabel;
    public static final ComposableLambdas actionsLabel;
    public static final ComposableLambdas autoDeleteLabel;
    public static final ComposableLambdas keyCheckLabel;
    public static final ComposableLambdas chatsScreenNothing;

    static {
        // A field name is not the label in its trace string. For example, chatScreenNothing
        // has index 1 and traces as lambda-10, and galleryLabel traces as lambda-5 with index 4.
        verifyKeyLabel = new ComposableLambdas(0);
        // Indexes 1 and 8 draw nothing: their branches only open and close a trace event.
        chatScreenNothing = new ComposableLambdas(1);
        autoDeleteMessagesLabel = new ComposableLambdas(2);
        cameraLabel = new ComposableLambdas(3);
        galleryLabel = new ComposableLambdas(4);
        actionsLabel = new ComposableLambdas(5);
        autoDeleteLabel = new ComposableLambdas(6);
        keyCheckLabel = new ComposableLambdas(7);
        chatsScreenNothing = new ComposableLambdas(8);
        // Index 9 has no case label of its own and is served by default, which is also where any
        // unlisted index ends up.
        deleteHistoryWarning = new ComposableLambdas(9);
    }

    /**
     * The contents of ChatScreenComposables' lambdas, matched by their keys (the key each branch
     * traces): xContent is the content of ChatScreenComposables.x.
     */
    public static final ComposableLambdas verifyKeyLabelContent = verifyKeyLabel;
    public static final ComposableLambdas autoDeleteMessagesLabelContent = autoDeleteMessagesLabel;
    public static final ComposableLambdas cameraLabelContent = cameraLabel;
    public static final ComposableLambdas galleryLabelContent = galleryLabel;
    public static final ComposableLambdas actionsLabelContent = actionsLabel;
    public static final ComposableLambdas autoDeleteLabelContent = autoDeleteLabel;
    public static final ComposableLambdas keyCheckLabelContent = keyCheckLabel;
    /**
     * chatsScreenNothing and deleteHistoryWarning get no Content alias, because they belong to the
     * chat list screen rather than the chat screen.
     */
    public static final ComposableLambdas nothingContent = chatScreenNothing;

    /**
     * The constructor is public, so callers can build more instances. An id outside 0 to 8 always
     * renders the delete-history warning.
     */
    public ComposableLambdas(int id) {
        index = id;
    }


    @Override
    public final Object invoke(Object o, Object o1) {
        Unit unit = Unit.INSTANCE;
        Composer composer = (Composer) o;
        int intValue = ((Number) o1).intValue();
        switch (index) {
            case 0:
                // Skips only when the low two bits of the flags equal 2 and the composer reports
                // skipping. Flags of 2 or 6 can skip, while 0, 1 or 3 always draw. A skipped call
                // still returns Unit.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Start and end are both guarded by isTraceInProgress, so with tracing off
                    // only the body runs.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(346303807, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatScreenKt.lambda-1.<anonymous> (ChatScreen.kt:629)");
                    }
                    MutableState theme = ThemeColors.themeState;
                    // Draws the verify-encryption-key label at 12.5sp in the primary text color.
                    // Cases 2 to 7 repeat this call shape with a different text and size.
                    JavaInterop.Text("Проверить ключ шифрования", null, ThemeColors.getPrimaryTextColor(), TextUnitKt.getSp(12.5), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            case 1:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-486699602, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatScreenKt.lambda-10.<anonymous> (ChatScreen.kt:1892)");
                    }
                    // The body is empty, so nothing is emitted between the trace calls and the
                    // slot renders no content.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            case 2:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(514720104, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatScreenKt.lambda-2.<anonymous> (ChatScreen.kt:636)");
                    }
                    MutableState theme = ThemeColors.themeState;
                    // Draws the auto-delete-messages label at 12.5sp, the same size as case 0.
                    JavaInterop.Text("Автоудаление сообщений", null, ThemeColors.getPrimaryTextColor(), TextUnitKt.getSp(12.5), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            case 3:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-306152708, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatScreenKt.lambda-3.<anonymous> (ChatScreen.kt:816)");
                    }
                    MutableState theme = ThemeColors.themeState;
                    // Draws the camera label at 13sp. Case 4 uses the same size for the gallery
                    // label.
                    JavaInterop.Text("Камера", null, ThemeColors.getPrimaryTextColor(), TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            case 4:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1113323813, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatScreenKt.lambda-5.<anonymous> (ChatScreen.kt:826)");
                    }
                    MutableState theme = ThemeColors.themeState;
                    // Draws the gallery label, paired with the camera label in case 3 at 13sp.
                    JavaInterop.Text("Галерея", null, ThemeColors.getPrimaryTextColor(), TextUnitKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            case 5:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1764000309, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatScreenKt.lambda-7.<anonymous> (ChatScreen.kt:1063)");
                    }
                    MutableState theme = ThemeColors.themeState;
                    // Draws the actions label. Cases 5 to 7 share 14sp, one size above the 13sp
                    // media labels.
                    JavaInterop.Text("Действия", null, ThemeColors.getPrimaryTextColor(), TextUnitKt.getSp(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            case 6:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1995737191, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatScreenKt.lambda-8.<anonymous> (ChatScreen.kt:1136)");
                    }
                    MutableState theme = ThemeColors.themeState;
                    // Draws the short auto-delete label at 14sp, whereas case 2 uses the longer
                    // text at 12.5sp.
                    JavaInterop.Text("Автоудаление", null, ThemeColors.getPrimaryTextColor(), TextUnitKt.getSp(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            case 7:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1475548634, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatScreenKt.lambda-9.<anonymous> (ChatScreen.kt:1176)");
                    }
                    MutableState theme = ThemeColors.themeState;
                    // Draws the key-check label at 14sp, which is shorter than the 12.5sp
                    // verify-key text of case 0.
                    JavaInterop.Text("Проверка ключа", null, ThemeColors.getPrimaryTextColor(), TextUnitKt.getSp(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            case 8:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-199048596, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatsScreenKt.lambda-1.<anonymous> (ChatsScreen.kt:485)");
                    }
                    // Like case 1, this branch emits nothing, here for the chat list screen.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
            default:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1683465214, intValue, -1, "com.example.messenger.ui.screens.ComposableSingletons$ChatsScreenKt.lambda-6.<anonymous> (ChatsScreen.kt:502)");
                    }
                    MutableState theme = ThemeColors.themeState;
                    // Only this label uses getTextColor instead of getPrimaryTextColor. It is
                    // drawn at 12sp and passes a 17sp value where the others pass 0L. Its text
                    // warns that the history is deleted for both participants and cannot be
                    // undone. Its last two flag arguments, 6 and 130034, also differ from the 0
                    // and 131058 used elsewhere.
                    JavaInterop.Text("История переписки удалится у обоих участников. Отменить это действие нельзя.", null, ThemeColors.getTextColor(), TextUnitKt.getSp(12), null, null, null, 0L, null, null, TextUnitKt.getSp(17), 0, false, 0, 0, null, null, composer, 3078, 6, 130034);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unit;
        }
    }
}
