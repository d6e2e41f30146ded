/*
 * Draws the confirm text of a PIN setup dialog: it is tinted and clickable only while the shared
 * pin state holds exactly four characters, and a tap passes the current pin value to onConfirm.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors

@Composable
fun PinSetupDialogContent(
    onConfirm: (String)->Unit,
    pin: MutableState<String>
) {
    val tt = if(pin.value.length==4) ThemeColors.surfaceColor else ThemeColors.mutedTextColor
    Text("Включить", color=tt, fontSize=13.sp, fontWeight=FontWeight.SemiBold, modifier=Modifier.clickable(enabled=pin.value.length==4){onConfirm(pin.value)}.padding(8.dp))
}
