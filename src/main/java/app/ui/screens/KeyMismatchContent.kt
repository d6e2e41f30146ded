/*
 * Shows the key-comparison prompt, which names the peer's fingerprint. After a 12-unit gap it
 * shows either the local fingerprint, bolder and in the bubble color, or a notice that the peer's
 * key has not arrived yet.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.widgets.AuthFields

@Composable
internal fun KeyMismatchContent(peerFp: String, myFp: String?) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = "Сравните код у $peerFp и у вас — он должен совпадать.",
            color = ThemeColors.textColor,
            fontSize = 11.sp
        )
        AuthFields.Gap(12, Modifier)
        // A null myFp means there is nothing local to compare. The smaller plain notice takes the
        // fingerprint's place.
        if (myFp != null) {
            Text(
                text = myFp,
                color = ThemeColors.bubbleColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        } else {
            Text(
                text = "Ключ собеседника ещё не получен.",
                color = ThemeColors.textColor,
                fontSize = 12.sp
            )
        }
    }
}
