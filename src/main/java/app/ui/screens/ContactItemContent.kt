/*
 * Renders one contact row of a lazy list: a letter avatar, the @username, a status line, and a
 * button whose label depends on whether the contact still has a chat. Each row reads its item from
 * items by the lazy index. The button's handler is an OpenContactChatAction that remember keeps
 * across recompositions and rebuilds when its keys change. The handler also receives the shared
 * selectedState and selectedIndex.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.modifiers.clipRounded
import app.modifiers.roundedBorder
import app.theme.ThemeColors
import app.theme.gradientBrush
import app.theme.letterAvatar
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * Holds the list data and callbacks shared by every row; invoke draws a single row and does not
 * read its LazyItemScope parameter.
 */
private class ContactItemContent(
    private val items: List<ContactUi>,
    private val itemContent: (String, String, String) -> Unit,
    private val scope: CoroutineScope,
    private val query: String,
    private val selectedState: MutableState<String>,
    private val selectedIndex: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws IndexOutOfBoundsException when index is outside the list.
        val item = items[index]
        // Padding is appended after the background and border, so the 3% white fill and the 1 dp
        // scrim border extend under the 12/10 dp inset.
        Row(
            modifier = roundedBorder(16.dp, Modifier.fillMaxWidth().clipRounded(16.dp).background(Color.White.copy(alpha = 0.03f)), 1.dp, ThemeColors.scrimColor).padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val peerName = item.username
            // For the username "anna", take(1) gives "a", and uppercasing with Locale.ROOT gives
            // "A", avoiding locale-specific rules such as Turkish dotted I.
            peerName.take(1).uppercase(Locale.ROOT).letterAvatar(38.dp, gradientBrush())
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all width left after the avatar, spacer and button,
            // pushing the button to the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("@" + peerName, color = ThemeColors.errorColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                val chatId = item.chatId
                Text(
                    text = if (chatId != null) "диалог есть" else "чат удалён — можно написать заново",
                    color = ThemeColors.mutedTextColor,
                    fontSize = 10.sp
                )
            }
            val accent = ThemeColors.surfaceColor
            // The qualified scope is needed because the parameter scope shadows the CoroutineScope
            // property. Any change in the keys builds a new OpenContactChatAction.
            val onClick = remember(item, itemContent, this@ContactItemContent.scope, query) {
                OpenContactChatAction(item, itemContent, this@ContactItemContent.scope, query, selectedState, selectedIndex)
            }
            // Clip and background use the same 11 dp radius as the border; clickable comes before
            // padding, so the padded area is tappable too.
            Row(
                modifier = roundedBorder(11.dp, Modifier.clip(RoundedCornerShape(11.dp)).background(accent.copy(alpha = 0.14f)), 1.dp, accent.copy(alpha = 0.40f))
                    .clickable { onClick() }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Rounded.Send,
                    contentDescription = "Написать",
                    modifier = Modifier.size(15.dp),
                    tint = ThemeColors.bubbleColor
                )
                Spacer(Modifier.width(5.dp))
                // The label mirrors the status line above: "Открыть" when chatId is non-null,
                // otherwise "Написать".
                Text(
                    text = if (item.chatId != null) "Открыть" else "Написать",
                    color = ThemeColors.bubbleColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
