package app.serial;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;

/** Reads the elements a ClassSerialDescriptorBuilder collected (library-internal members). */
final class BuilderElements {
    private BuilderElements() {
    }

    static List<String> names(ClassSerialDescriptorBuilder builder) {
        return builder.getElementNames$kotlinx_serialization_core();
    }

    static List<SerialDescriptor> descriptors(ClassSerialDescriptorBuilder builder) {
        return builder.getElementDescriptors$kotlinx_serialization_core();
    }

    static List<List<Annotation>> annotations(ClassSerialDescriptorBuilder builder) {
        return builder.getElementAnnotations$kotlinx_serialization_core();
    }

    static List<Boolean> optional(ClassSerialDescriptorBuilder builder) {
        return builder.getElementOptionality$kotlinx_serialization_core();
    }
}
