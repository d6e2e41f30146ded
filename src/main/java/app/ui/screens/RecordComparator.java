/*
 * Comparator whose mode picks the record type. Modes 0 and 1 order MessageUi items by ascending
 * sortKey, and every other mode orders ChatRowUi items by updatedIso.
 */
package app.ui.screens;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RecordComparator implements Comparator {
    public final int mode;

    public RecordComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0:
                // compareValues puts a null key before any non-null one, so messages without a
                // sortKey sort first. In the reversed chat ordering below, nulls go last.
                return ComparisonsKt.compareValues(((MessageUi) first).sortKey, ((MessageUi) second).sortKey);
            case 1:
                return ComparisonsKt.compareValues(((MessageUi) first).sortKey, ((MessageUi) second).sortKey);
            default:
                // Chat rows: newest first
                return ComparisonsKt.compareValues(((ChatRowUi) second).updatedIso, ((ChatRowUi) first).updatedIso);
        }
    }
}
