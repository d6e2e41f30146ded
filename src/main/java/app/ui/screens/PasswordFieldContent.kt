/*
 * Lays out a password entry block from top to start: an explanatory text, a 12-unit spacer, then a
 * secure, password-keyboard text field bound to the given state. The field's hint label and its
 * change handler are fixed here. The caller owns the password state.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp

import app.theme.ThemeColors
import app.theme.appTextField
import app.ui.widgets.AuthFields

@Composable
fun PasswordFieldContent(password: MutableState<String>) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            "\u0424\u0430\u0439\u043B \u0448\u0438\u0444\u0440\u0443\u0435\u0442\u0441\u044F \u043F\u0430\u0440\u043E\u043B\u0435\u043C. \u0411\u0435\u0437 \u043F\u0430\u0440\u043E\u043B\u044F \u043F\u0440\u043E\u0447\u0438\u0442\u0430\u0442\u044C \u043D\u0435\u043B\u044C\u0437\u044F.",
            color = ThemeColors.textColor, fontSize = 11.5.sp, lineHeight = 17.sp
        )
        AuthFields.spacer(12, Modifier)
        // The change handler is remembered without keys, so it stays tied to the first password
        // state passed in. The unchecked casts adapt it to the (String) -> Unit that appTextField
        // takes. The field displays password.value on each recomposition.
        appTextField(password.value, remember { @Suppress("UNCHECKED_CAST") (StateTextChangeHandler(password as MutableState<Any?>, 7) as (String) -> Unit) }, "\u041F\u0430\u0440\u043E\u043B\u044C \u0434\u043B\u044F \u0444\u0430\u0439\u043B\u0430", keyboard = KeyboardType.Password, secure = true)
    }
}
