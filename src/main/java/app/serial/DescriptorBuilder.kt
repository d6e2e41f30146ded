package app.serial

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.elementDescriptors

// The builder keeps what element() collected in members internal to the library; these read
// them through their JVM getters (BuilderElements.java).
val ClassSerialDescriptorBuilder.elementNames: List<String> get() = BuilderElements.names(this)
val ClassSerialDescriptorBuilder.elementDescriptors: List<SerialDescriptor> get() = BuilderElements.descriptors(this)
val ClassSerialDescriptorBuilder.elementAnnotations: List<List<Annotation>> get() = BuilderElements.annotations(this)
val ClassSerialDescriptorBuilder.elementOptional: List<Boolean> get() = BuilderElements.optional(this)

/** A descriptor's hash from its serial name and each element's name and kind. */
fun serialHashCode(descriptor: SerialDescriptor): Int {
    var result = descriptor.serialName.hashCode()
    for (element in descriptor.elementDescriptors) {
        result = 31 * result + element.serialName.hashCode()
        result = 31 * result + element.kind.hashCode()
    }
    return result
}

/** The list as an array; a null or empty list gives the shared empty array. */
fun List<SerialDescriptor>?.compactArray(): Array<SerialDescriptor> =
    if (isNullOrEmpty()) EMPTY_DESCRIPTORS else toTypedArray()

private val EMPTY_DESCRIPTORS = arrayOf<SerialDescriptor>()
