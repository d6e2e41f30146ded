/*
 * Replays either AnimatedEmoji or VoiceBubble, chosen by kind, with one shared set of stored
 * fields. content is held as Object and cast only inside invoke, so its runtime type must match
 * the branch that kind selects: a String for kinds 0 and 1, a File for every other value.
 */
package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for the string and file content composables (AnimatedEmoji, VoiceBubble). kind
 * chooses which one is called again with the captured arguments.
 */
public final class ComposableInvoker implements Function2 {
    public final int kind;
    public final Object content;
    public final long color;
    public final Modifier modifier;
    public final int changedFlags;

    public ComposableInvoker(Object content, long color, Modifier modifier, int changedFlags, int kind) {
        this.kind = kind;
        this.content = content;
        this.color = color;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kinds 0 and 1 run identical code, both calling AnimatedEmoji; any other kind, negative
        // numbers included, falls to VoiceBubble.
        switch (this.kind) {
            case 0:
                ((Number) changed).intValue();
                // A content value that is not a String throws ClassCastException here; the default
                // mask is fixed at 0 rather than stored.
                EmojiKt.AnimatedEmoji((String) content, color, modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
                return Unit.INSTANCE;
            case 1:
                ((Number) changed).intValue();
                EmojiKt.AnimatedEmoji((String) content, color, modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
                return Unit.INSTANCE;
            default:
                ((Number) changed).intValue();
                // Here content must be a File; as in the other branches, changedFlags gets bit 0
                // set and the unboxed changed value is unused.
                MediaPlayersKt.VoiceBubble((File) content, color, modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
                return Unit.INSTANCE;
        }
    }
}
