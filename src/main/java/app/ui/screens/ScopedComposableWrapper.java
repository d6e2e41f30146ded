/*
 * Restart body for one of two owner-screen composables, chosen by kind: kind 0 calls
 * ownerMediaViewer, and any other kind calls ownerMediaPreview. Each call gets the stored message,
 * click action and composer.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScopedComposableWrapper implements Function2 {
    public final int kind;
    public final OwnerMsgUi scope;
    public final Function0 onClick;
    /**
     * The flags from the first call are kept here so a restart can pass them on.
     */
    public final int changedFlags;

    public ScopedComposableWrapper(final OwnerMsgUi scope, final Function0 onClick, final int changedFlags, final int kind) {
        this.kind = kind;
        this.scope = scope;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(final Object composerArg, final Object changed) {
        final int kind = this.kind;
        final Composer composer = (Composer) composerArg;
        ((Integer) changed).intValue();
        switch (kind) {
            default:
                // The stored flags are ORed with 1 and passed through updateChangedFlags before
                // the call, so the restarted call gets the first call's flags with the low bit
                // set.
                OwnerReadScreenKt.ownerMediaPreview(this.scope, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1));
                return Unit.INSTANCE;

            case 0: {
                OwnerReadScreenKt.ownerMediaViewer(this.scope, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1));
                return Unit.INSTANCE;
            }
        }
    }
}
