package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A switch whose row is tappable too: the switch calls onToggle, the row onClick (restarted by ForwardingComposable). */
@Composable
fun switchRow(checked: Boolean, enabled: Boolean, onToggle: (Boolean) -> Unit, onClick: () -> Unit) {
    Row(Modifier.clickable(enabled = enabled, onClick = onClick).padding(4.dp)) {
        Switch(checked = checked, onCheckedChange = onToggle, enabled = enabled)
    }
}
