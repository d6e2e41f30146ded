/*
 * Renders a small clickable "Закрыть" text in the theme colour that sets closeState to false when
 * tapped.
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

class CloseButtonContent(
    private val closeState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // remember keeps one lambda instance across recompositions, so clickable is not handed a
        // new callback each time.
        val onClose = remember { { closeState.value = false } }
        Text(
            "Закрыть",
            color = ThemeColors.textColor,
            fontSize = 12.sp,
            modifier = Modifier.clickable(onClick = onClose).padding(8.dp)
        )
    }
}
