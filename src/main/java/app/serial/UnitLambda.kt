/*
 * A singleton builder action that takes a ClassSerialDescriptorBuilder and adds nothing to it.
 */
package app.serial

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

object UnitLambda : Function1<ClassSerialDescriptorBuilder, Unit> {
    // No-op builder action.
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
    }
}
