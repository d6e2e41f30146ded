/*
 * Renders the empty state of the chat list as one lazy-list item: a lock icon, a headline, an
 * explanatory paragraph and a rounded button whose tap goes to the caller through onClick. Colors
 * come from ThemeColors through the private helpers at the bottom, so the item follows the active
 * theme.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.rounded.QrCode
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

// Placeholder shown in the chat list when there are no dialogs yet.
@Composable
fun LazyItemScope.EmptyDialogsItem(onClick: () -> Unit) {
    // Fills the row width and centers each child, and the 60dp top padding moves the placeholder
    // down from the top of the list.
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top, modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 60.dp, end = 24.dp)) {
        // Both icons pass a null content description, so accessibility services skip them and read
        // only the nearby text.
        Icon(Icons.Rounded.Lock, null, modifier = Modifier.size(34.dp), tint = ThemeColors.bubbleColor())
        Spacer(Modifier.height(14.dp))
        // The headline and the button label both use the error color slot, while the paragraph
        // uses the normal text color.
        Text("Пока нет диалогов", color = ThemeColors.errorColor(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Text("Отправь свой код тому, с кем хочешь общаться. Когда человек подтвердит запрос — появится чат.", color = ThemeColors.textColor(), fontSize = 12.sp, textAlign = TextAlign.Center, lineHeight = 18.sp)
        Spacer(Modifier.height(16.dp))
        // Modifier order matters here. Clip comes first so the translucent background and the
        // ripple stay inside the rounded corners. Clickable comes before padding, so a tap
        // anywhere on the padded pill reaches onClick.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clip(RoundedCornerShape(14.dp)).background(Color.White.copy(alpha = 0.05f)).border(1.dp, ThemeColors.dividerColor(), RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
            Icon(Icons.Rounded.QrCode, null, modifier = Modifier.size(16.dp), tint = ThemeColors.bubbleColor())
            Spacer(Modifier.width(8.dp))
            Text("Мой код", color = ThemeColors.errorColor(), fontSize = 12.sp)
        }
    }
}

// The theme colors under the call form used above.
private fun ThemeColors.bubbleColor() = getBubbleColor()
private fun ThemeColors.errorColor() = getErrorColor()
private fun ThemeColors.textColor() = getTextColor()
private fun ThemeColors.dividerColor() = getDividerColor()
