/*
 * A composable tab label in the form of a two-argument function that takes the composer and its
 * changed flags. It renders a single Text made of the title, a space and the count.
 */
package app.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Media browser tab label: the tab's title and its item count, at 12 sp.
 */
public final class TabLabelLambda implements Function2 {
    public final String title;
    public final int count;

    public TabLabelLambda(String title, int count) {
        this.title = title;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // If the flags show that nothing changed and the composer allows skipping, the previous
        // output is kept.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // For example, the title "Photos" with count 3 renders "Photos 3".
            JavaInterop.Text(this.title + " " + this.count, null, 0L, TextUnitKt.getSp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131062);
        }
        return Unit.INSTANCE;
    }
}
