package app.serial

/**
 * An object, so every caller shares one no-op instance.
 */
object UnitLambda : Function1<DescriptorBuilder, Unit> {
    // No-op builder action.
    override fun invoke(builder: DescriptorBuilder) {
    }
}
