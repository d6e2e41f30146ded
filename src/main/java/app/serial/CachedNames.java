package app.serial;

/**
 * The library's CachedNames (serial names computed once), which Kotlin code outside the library
 * cannot name; GeneratedDescriptor implements it through this.
 */
public interface CachedNames extends kotlinx.serialization.internal.CachedNames {
}
