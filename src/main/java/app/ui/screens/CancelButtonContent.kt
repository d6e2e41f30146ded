/*
 * Shows a small themed text label that works as a cancel control: tapping it, within 8 dp of
 * padding, runs a StateAction built over the given string state.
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

@Composable
fun CancelButtonContent(state: MutableState<String>) {
    Text(
        text = "\u041E\u0442\u043C\u0435\u043D\u0430",
        color = ThemeColors.textColor,
        fontSize = 13.sp,
        modifier = Modifier
            .clickable(onClick = remember { StateAction(state as MutableState<Any?>, 9) })
            .padding(8.dp)
    )
}
