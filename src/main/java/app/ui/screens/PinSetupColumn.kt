/*
 * Lays out a PIN prompt as a top-aligned column with a hint text, a 12dp gap and a masked numeric
 * field. The field shows pinState's current value, and every edit goes through a
 * StateTextChangeHandler with id 6 instead of writing the state directly, so any filtering of
 * input happens there.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.theme.onyxField

class PinSetupColumn(private val pinState: MutableState<String>) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "4 цифры для входа в приложение. Спросим только при следующем запуске.",
                color = ThemeColors.textColor,
                fontSize = 11.5.sp,
                lineHeight = 17.sp
            )
            Spacer(Modifier.height(12.dp))
            // NumberPassword opens a digit keyboard, and isPassword masks the characters.
            onyxField(
                value = pinState.value,
                onValueChange = { StateTextChangeHandler(pinState as MutableState<Any?>, 6)(it) },
                placeholder = "••••",
                keyboardType = KeyboardType.NumberPassword,
                isPassword = true
            )
        }
    }
}
