/*
 * An immutable SerialDescriptor made from a snapshot of a ClassSerialDescriptorBuilder. The
 * constructor copies the builder's element names, descriptors, annotations and optional flags into
 * arrays and builds a name-to-index map, so each later lookup by index or by name reads only these
 * copies. Two descriptors are equal when they match on serial name, on type parameter descriptors,
 * and on each element's descriptor serial name and kind; element names are not compared. The hash
 * is computed once, on first use, by serialHashCode.
 */
package app.serial

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

class GeneratedDescriptor(
    override val serialName: String,
    override val kind: SerialKind,
    private val elementCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: ClassSerialDescriptorBuilder,
) : SerialDescriptor, CachedNames {
    /**
     * Backs serialNames; any duplicate element names in the builder collapse into one entry here.
     */
    private val uniqueNames = builder.elementNames.toHashSet()
    private val elementNames = builder.elementNames.toTypedArray()
    private val elementDescriptors = builder.elementDescriptors.compactArray()
    private val elementAnnotations = builder.elementAnnotations.toTypedArray()
    private val elementOptional = builder.elementOptional.toBooleanArray()
    /**
     * If a name occurs twice, toMap keeps the later index, so getElementIndex returns the second
     * element.
     */
    private val elementIndices = elementNames.mapIndexed { index, name -> name to index }.toMap()
    private val typeParameterDescriptors = typeParameters.compactArray()
    /**
     * Computed on the first hashCode call and reused afterwards, since no field changes after
     * construction.
     */
    private val hashCodeLazy by lazy { serialHashCode(this) }

    override val elementsCount: Int
        get() = elementCount

    override val isNullable: Boolean
        get() = false

    override val isInline: Boolean
        get() = false

    override fun getElementName(index: Int): String = elementNames[index]

    /**
     * An unknown name returns -3 instead of throwing.
     */
    override fun getElementIndex(name: String): Int = elementIndices[name] ?: -3

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    override val serialNames: Set<String>
        get() = uniqueNames

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedDescriptor) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        // The counts must match before the loop reads index i on both descriptors.
        if (elementCount != other.elementsCount) return false
        for (i in 0 until elementCount) {
            if (elementDescriptors[i].serialName != other.getElementDescriptor(i).serialName ||
                elementDescriptors[i].kind != other.getElementDescriptor(i).kind
            ) {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int = hashCodeLazy

    override fun toString(): String {
        return buildString {
            append(serialName)
            append('(')
            for (i in 0 until elementCount) {
                // For example, serial name A with elements x and y gives "A(x: <x's serial name>,
                // y: <y's serial name>)", with no comma after the last element.
                append(elementNames[i]).append(": ").append(elementDescriptors[i].serialName)
                if (i != elementCount - 1) append(", ")
            }
            append(')')
        }
    }
}
