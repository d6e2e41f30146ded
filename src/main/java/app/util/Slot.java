/*
 * Immutable holder that pairs a value with optional index, count, timestamp and size, where -1
 * marks a field as unset. The shorter constructors chain to the full one and fill the missing
 * fields with -1. withValue replaces only the value, and equality and hashing cover all five
 * fields.
 */
package app.util;

public final class Slot {

    public final Object value;
    public final int index;
    public final int count;
    public final long timestamp;
    public final int size;

    // Constructors

    public Slot(Object value) {
        this(value, /* timestamp= */ -1L);
    }

    public Slot(Object value, long timestamp) {
        this(
                /* timestamp= */ timestamp,
                /* index= */ -1,
                /* count= */ -1,
                /* size= */ -1,
                value);
    }

    public Slot(
            Object value, int size, long timestamp) {
        this(
                /* timestamp= */ timestamp,
                /* index= */ -1,
                /* count= */ -1,
                /* size= */ size,
                value);
    }

    /**
     * In the full constructor, timestamp comes first and value last, unlike the shorter
     * constructors.
     */
    public Slot(
            long timestamp, int index, int count, int size,
            Object value) {
        this.value = value;
        this.index = index;
        this.count = count;
        this.timestamp = timestamp;
        this.size = size;
    }

    // Public methods

    public final Slot withValue(Object value) {
        // value must be non-null here and in equals and hashCode, which call its methods. An equal
        // value returns this same instance.
        if (this.value.equals(value)) {
            return this;
        }
        return new Slot(this.timestamp, this.index, this.count, this.size, value);
    }

    public final boolean hasIndex() {
        return index != -1;
    }

    @Override
    public final boolean equals(/* Nullable */Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Slot)) return false;
        final Slot other = (Slot) obj;
        return this.value.equals(other.value)
                && this.index == other.index
                && this.count == other.count
                && this.timestamp == other.timestamp
                && this.size == other.size;
    }

    @Override
    public final int hashCode() {
        int result = 527 + this.value.hashCode();
        result = 31 * result + this.index;
        result = 31 * result + this.count;
        // Only the low 32 bits of timestamp count, so timestamps that differ only above them hash
        // alike while still comparing unequal.
        result = 31 * result + (int) this.timestamp;
        result = 31 * result + this.size;
        return result;
    }
}
