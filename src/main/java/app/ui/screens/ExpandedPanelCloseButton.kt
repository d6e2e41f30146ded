/*
 * Shows a small text button. Each tap runs a StateToggleAction built once from expandedState and
 * 24.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

class ExpandedPanelCloseButton(private val expandedState: MutableState<Boolean>) {
    @Composable
    fun Content() {
        // clickable comes before padding, so the 8dp padding is part of the tappable area.
        Text("Закрыть", color = ThemeColors.bubbleColor, fontSize = 12.sp, modifier = Modifier.clickable(onClick = remember { StateToggleAction(expandedState, 24) }).padding(8.dp))
    }
}
