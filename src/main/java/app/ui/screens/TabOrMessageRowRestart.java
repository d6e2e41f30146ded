/*
 * Re-runs a call tab, chat tab or message row with captured arguments, chosen by kind, passing a
 * forced-recomposition mask. The two constructors fill the same fields with different types, and
 * invoke casts label, icon and onClick back to what each branch needs.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TabOrMessageRowRestart implements Function2 {
    public final int kind;
    /**
     * Holds a String for kinds 0 and 1, or a MessageUi for kind 2.
     */
    public final Object label;
    /**
     * Holds an ImageVector for kinds 0 and 1, or the Function1 from the second constructor.
     */
    public final Object icon;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changedFlags;

    public TabOrMessageRowRestart(int changedFlags, int kind, ImageVector icon, String label,
                              Function0 onClick, boolean enabled) {
        this.kind = kind;
        this.label = label;
        this.icon = icon;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    /**
     * Always sets kind 2, so its values reach the default branch; values from the first
     * constructor fit only kinds 0 and 1, since a String label cannot be cast to MessageUi.
     */
    public TabOrMessageRowRestart(MessageUi msg, boolean enabled, Function0 onOpen,
                              Function1 onSave, int changedFlags) {
        this.kind = 2;
        this.label = msg;
        this.enabled = enabled;
        this.onClick = onOpen;
        this.icon = onSave;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) o;
                ((Integer) o2).getClass();
                CallsScreenKt.CallTab((String) label, (ImageVector) icon, enabled, onClick, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer $composer = (Composer) o;
                ((Integer) o2).getClass();
                ChatsScreenKt.chatTab((String) label, (ImageVector) icon, enabled, onClick, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer $composer = (Composer) o;
                ((Integer) o2).getClass();
                ChatMediaScreens.MessageRow((MessageUi) label, enabled, onClick, (Function1) icon, $composer,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
