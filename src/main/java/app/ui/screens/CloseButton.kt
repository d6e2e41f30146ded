/*
 * Draws a clickable "Закрыть" text label in the bubble colour. A tap runs a StateToggleAction
 * built with the dialog state passed in and the id 22, so the instance itself keeps no state.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

class CloseButton(private val dialogState: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // A new StateToggleAction is created on every recomposition, and clicks always act on the
        // same dialogState.
        Text(
            text = "Закрыть",
            modifier = Modifier.clickable(onClick = StateToggleAction(dialogState, 22)).padding(8.dp),
            color = ThemeColors.bubbleColor,
            fontSize = 12.sp
        )
    }
}
