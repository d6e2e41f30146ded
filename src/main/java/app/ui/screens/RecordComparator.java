package app.ui.screens;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Variants 0 and 1 order messages by ascending sortKey. Any other value orders chat rows.
 */
public final class RecordComparator implements Comparator {
    public final int k;

    public RecordComparator(int mode) {
        this.k = mode;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Each branch casts both arguments, so the list type must match the mode.
        switch (this.k) {
            case 0:
                return ComparisonsKt.compareValues(((MessageUi) obj).sortKey, ((MessageUi) obj2).sortKey);
            case 1:
                return ComparisonsKt.compareValues(((MessageUi) obj).sortKey, ((MessageUi) obj2).sortKey);
            default:
                // Chat rows: newest first
                return ComparisonsKt.compareValues(((ChatRowUi) obj2).updatedIso, ((ChatRowUi) obj).updatedIso);
        }
    }
}
