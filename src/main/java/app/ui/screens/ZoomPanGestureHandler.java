/*
 * Updates zoom and pan state for a transform gesture from a zoom factor, a pan Offset and a third
 * Float that it ignores.
 */
package app.ui.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.ranges.RangesKt;

public final class ZoomPanGestureHandler implements Function3 {
    public final MutableState scaleState;
    public final MutableState offsetState;
    public ZoomPanGestureHandler(MutableState scaleState, MutableState offsetState) {
        this.scaleState = scaleState;
        this.offsetState = offsetState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        float zoom = ((Float) obj).floatValue();
        Offset pan = (Offset) obj2;
        ((Float) obj3).floatValue();
        MutableState scale = this.scaleState;
        // Zoom is kept between 1x and 6x; panning only applies while zoomed in
        scale.setValue(RangesKt.coerceIn(((Number) scale.getValue()).floatValue() * zoom, 1.0f, 6.0f));
        // The scale is read again after the update, so the clamped value decides. At 5x, a zoom of
        // 1.5 gives 7.5, which is clamped to 6, and the pan is added. At 1x the offset resets to
        // zeroOffset.
        this.offsetState.setValue(((Number) scale.getValue()).floatValue() > 1.0f ? JavaInterop.plusOffset(this.offsetState.getValue(), pan) : JavaInterop.zeroOffset());
        return Unit.INSTANCE;
    }
}
