@file:JvmName("JavaInterop")

package app.ui.screens

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

// Library calls that Java code cannot name: kotlin.Result has no public constructor, and
// material3's Text, Icon and Tab have mangled JVM names (Text--4IGK_g, Icon-ww6aTOc,
// Tab-wqdebIU).

/**
 * `new kotlin.Result(value)`: wraps what a runCatching-style body produced (a value, or what
 * ResultKt.createFailure returned, which reads as a failure) in a boxed kotlin.Result.
 */
fun boxResult(value: Any?): Any = Result.success(value)

/**
 * Offset.plus-MK-Hz9U for Java, on boxed Offsets (Java cannot call box-impl / unbox-impl): the sum
 * of two Offsets, boxed.
 */
fun plusOffset(a: Any, b: Any): Any = (a as androidx.compose.ui.geometry.Offset) + (b as androidx.compose.ui.geometry.Offset)

/** Offset.Zero, boxed, for Java (Offset.Companion.getZero-F1C5BW0 has a mangled name). */
fun zeroOffset(): Any = androidx.compose.ui.geometry.Offset.Zero

/** Offset.getY-impl for Java: the y of an Offset given as its packed Long (x in the high 32 bits, y in the low). */
fun offsetY(packed: Long): Float = Float.fromBits(packed.toInt())

/**
 * NestedScrollConnection for Java, whose onPostScroll has the JVM name onPostScroll-DzOQY0M that
 * Java cannot declare: a Java subclass overrides onPostScroll_DzOQY0M instead, with the Offsets as
 * their packed Longs (OffsetKt.Offset(x, y) packs one) and the source as its Int.
 */
abstract class JavaNestedScrollConnection : androidx.compose.ui.input.nestedscroll.NestedScrollConnection {
    abstract fun onPostScroll_DzOQY0M(consumed: Long, available: Long, source: Int): Long

    override fun onPostScroll(
        consumed: androidx.compose.ui.geometry.Offset,
        available: androidx.compose.ui.geometry.Offset,
        source: androidx.compose.ui.input.nestedscroll.NestedScrollSource,
    ): androidx.compose.ui.geometry.Offset {
        fun pack(o: androidx.compose.ui.geometry.Offset) = (o.x.toRawBits().toLong() shl 32) or (o.y.toRawBits().toLong() and 0xFFFFFFFFL)
        // NestedScrollSource's hashCode is its Int value.
        val packed = onPostScroll_DzOQY0M(pack(consumed), pack(available), source.hashCode())
        return androidx.compose.ui.geometry.Offset(Float.fromBits((packed ushr 32).toInt()), Float.fromBits(packed.toInt()))
    }
}

/**
 * material3 Text with the same parameters and defaults, so Java passes the same arguments, $changed
 * and $default flags it would pass to Text--4IGK_g.
 */
@Composable
@JvmName("Text")
fun TextFromJava(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current
) = Text(text, modifier, color, fontSize, fontStyle, fontWeight, fontFamily, letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style)

/**
 * material3 Icon for an ImageVector, with the same parameters and defaults as Icon-ww6aTOc.
 */
@Composable
@JvmName("Icon")
fun IconFromJava(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current
) = Icon(imageVector, contentDescription, modifier, tint)

/** material3 Tab with the same parameters and defaults as Tab-wqdebIU. */
@Composable
@JvmName("Tab")
fun TabFromJava(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: @Composable (() -> Unit)? = null,
    icon: @Composable (() -> Unit)? = null,
    selectedContentColor: Color = LocalContentColor.current,
    unselectedContentColor: Color = selectedContentColor,
    interactionSource: MutableInteractionSource? = null
) = androidx.compose.material3.Tab(
    selected, onClick, modifier, enabled, text, icon, selectedContentColor, unselectedContentColor,
    interactionSource
)
