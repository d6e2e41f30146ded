/*
 * Draws one row of a lazy list for a given index, reading the shared items list and the extra
 * value as different types depending on kind. Kind 0 draws a palette choice and marks it selected
 * from ThemeState. Kind 1 draws a tappable contact with an initial avatar and a video button. Any
 * other kind draws a message card: a ciphertext prefix and time header, then a body picked from
 * the deleted flag, media, sticker, text or a fallback label. Click handlers are MultiActionTask
 * objects built with an integer selector and held by remember.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.clipRounded
import app.theme.glowBorder
import app.theme.ThemeColors
import app.theme.ThemePreset
import app.theme.ThemeState
import app.theme.gradientBrush
import app.theme.onyxAvatar

// Lazy list item content; kind selects the row: 0 palette preset, 1 call contact, otherwise an owner message.
class ItemRowContent(
    val items: List<Any?>,
    val extra: Any?,
    val kind: Int
) {

    /**
     * Both items and extra must hold the types that kind expects, and index must be within items.
     * Otherwise the casts below throw a ClassCastException or the lookup throws an
     * IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val preset = items[index] as ThemePreset
                // The === check compares references, so a preset that equals the current palette
                // but is a different object is not marked. While a generated theme is active, no
                // preset is marked at all.
                val selected = !ThemeState.isGenerated() && preset === ThemeState.getPalette()
                val context = extra as Context
                // Keyed on context and preset, so the same task object is reused across
                // recompositions until one of them changes.
                val onClick = remember(context, preset) { MultiActionTask(0, context, preset) }
                paletteRow(preset, selected) { onClick() }
            }
            1 -> {
                val callContact = items[index] as CallContact
                val modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                // The star-projected cast only checks that extra is a one-argument function, not
                // its parameter or return types.
                val onSelect = extra as Function1<*, *>
                val onCall = remember(onSelect, callContact) { MultiActionTask(1, onSelect, callContact) }
                // Clickable comes after clip, so the touch ripple stays inside the rounded shape.
                // Padding comes after clickable, so the padded margin also responds to taps.
                Row(
                    modifier = modifier.clickable { onCall() }.padding(11.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // take(1) on an empty name gives an empty string instead of throwing; for
                    // example "anna" becomes "A".
                    val s = callContact.name.take(1).uppercase()
                    onyxAvatar(s, brush = gradientBrush())
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) makes the name fill the free width, pushing the call button to
                    // the row's end.
                    Text(
                        callContact.name,
                        Modifier.weight(1f),
                        ThemeColors.getTextColor(),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The 38dp button is clipped to 12-radius corners and filled, then glowBorder
                    // adds a 1dp outline; the 20dp icon sits centred inside.
                    Box(
                        glowBorder(
                            12f,
                            Modifier.size(38.dp)
                                .clipRounded(12f)
                                .background(Color(578575615L.toInt())),
                            1.dp,
                            Color(1434213631L.toInt())
                        ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Rounded.Videocam,
                            "\u041f\u043e\u0437\u0432\u043e\u043d\u0438\u0442\u044c",
                            modifier = Modifier.size(20.dp),
                            tint = Color(4291411199L)
                        )
                    }
                }
            }
            else -> {
                val message = items[index] as OwnerMsgUi
                val modifier1 = Modifier.fillMaxWidth().clipRounded(14f)
                // The chain runs clip, then background, then border, then padding. Because padding
                // is applied last, the fill and border cover the whole card and only the content
                // is inset.
                val modifier2 = glowBorder(
                    14f,
                    modifier1.background(ThemeColors.getSuccessColor()),
                    1.dp,
                    ThemeColors.getScrimColor()
                )
                val modifier3 = modifier2.padding(horizontal = 12.dp, vertical = 9.dp)
                Column(modifier3, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Rounded.Lock,
                            null,
                            modifier = Modifier.size(12.dp),
                            tint = ThemeColors.getBubbleColor()
                        )
                        Spacer(Modifier.width(6.dp))
                        // Only the first 8 characters of the ciphertext are shown; a shorter
                        // ciphertext is shown whole.
                        Text(
                            "\u0448\u0438\u0444\u0440\u043e\u0442\u0435\u043a\u0441\u0442 \u00b7 " + message.ciphertext.take(8),
                            color = ThemeColors.getMutedTextColor(),
                            fontSize = 9.5.sp
                        )
                        // This weighted spacer pushes the time to the right edge of the header.
                        Spacer(Modifier.weight(1f))
                        Text(message.time, color = ThemeColors.getMutedTextColor(), fontSize = 9.5.sp)
                    }
                    Spacer(Modifier.height(5.dp))
                    // The deleted flag overrides everything else, so a deleted message shows
                    // neither its media nor its text.
                    if (message.deleted) {
                        Text(
                            "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u043e",
                            color = ThemeColors.getSecondaryTextColor(),
                            fontSize = 12.sp,
                            lineHeight = 18.sp
                        )
                    } else {
                        val mediaUrl = message.mediaUrl
                        // A null or whitespace-only URL is treated as having no media and falls
                        // through to the text branches.
                        if (mediaUrl != null && !mediaUrl.isBlank()) {
                            // Keyed only on message, so extra is cast to MutableState again only
                            // when the message changes. The task gets selector 5 with the message
                            // and that state.
                            val onOpen = remember(message) {
                                MultiActionTask(5, message, extra as MutableState<*>)
                            }
                            ownerMediaPreview(message, onOpen)
                        } else {
                            val type = message.type
                            val isSticker = type == "sticker"
                            val text = message.text
                            // A sticker with text draws the text at 40sp as one large glyph. A
                            // sticker with null text falls through to the labelled fallback
                            // instead.
                            if (isSticker && text != null) {
                                Text(text, fontSize = 40.sp)
                            } else if (text != null) {
                                Text(
                                    text,
                                    color = ThemeColors.getTextColor(),
                                    fontSize = 12.sp,
                                    lineHeight = 18.sp
                                )
                            } else {
                                // The label depends on type; any type other than the three listed
                                // uses the last default label.
                                val s = when (type) {
                                    "sticker" -> "\u0441\u0442\u0438\u043a\u0435\u0440"
                                    "voice" -> "\u0433\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435"
                                    "media" -> "\u043c\u0435\u0434\u0438\u0430"
                                    else -> "\u0442\u0435\u043a\u0441\u0442"
                                }
                                Text(
                                    "\u0411\u0435\u0437 \u0442\u0435\u043a\u0441\u0442\u0430 (" + s + ")",
                                    color = ThemeColors.getSecondaryTextColor(),
                                    fontSize = 12.sp,
                                    lineHeight = 18.sp
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
