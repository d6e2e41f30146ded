/*
 * Renders the invite-only sign-up form: an invite code, a username and a password, each held in
 * its own remembered state, plus a submit button and a link back. The code field may be prefilled
 * from initialRegistrationId and is cut to letters and digits, at most eight. Pressing the button
 * runs a coroutine in the screen's scope. That coroutine marks loading, clears the old error and
 * rejects an empty code; otherwise it hands all the states and onRegistered to AuthSubmitAction.
 * Any throw on that path clears loading and shows a generic message under the button, and both the
 * top-bar arrow and the bottom text call onBack.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.VpnKey
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.theme.gradientButton
import app.theme.iconButtonGhost
import app.theme.onyxField
import kotlinx.coroutines.launch

@Composable
fun RegisterScreen(
    initialRegistrationId: String?,
    onBack: () -> Unit,
    onRegistered: () -> Unit
) {
    // Starts from initialRegistrationId, or an empty string when it is null; this value bypasses
    // the field's filter, so it is not cut to eight characters or stripped of symbols.
    val regIdState = remember { mutableStateOf(initialRegistrationId ?: "") }
    // remember has no key, so a later change of initialRegistrationId would not reach the field;
    // the effect reruns on each change and copies a non-blank value in, while a null or blank one
    // leaves what the user typed.
    LaunchedEffect(initialRegistrationId) {
        initialRegistrationId?.takeIf { it.isNotBlank() }?.let { regIdState.value = it }
    }

    // These states survive recomposition only; they start empty again whenever this screen leaves
    // composition and returns.
    val usernameState = remember { mutableStateOf("") }
    val passwordState = remember { mutableStateOf("") }
    val loadingState = remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }
    // Coroutines launched in this scope are cancelled when the screen leaves composition.
    val screenScope = rememberCoroutineScope()

    // Pads for the status bar, navigation bar and on-screen keyboard, so the form moves up when
    // the keyboard opens.
    val rootModifier = Modifier
        .fillMaxSize()
        .statusBarsPadding()
        .navigationBarsPadding()
        .imePadding()

    Column(
        modifier = rootModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // top bar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            iconButtonGhost(icon = Icons.Rounded.ArrowBackIosNew, onClick = onBack)
            Text(
                text = "Регистрация",
                color = ThemeColors.errorColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(14.dp))
            Text(
                text = "ПО ПРИГЛАШЕНИЮ",
                color = ThemeColors.warningColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 3.sp
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = "Создать\nаккаунт",
                color = ThemeColors.errorColor,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 35.sp
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Нужен одноразовый 8-значный код от владельца. Без кода зарегистрироваться нельзя.",
                color = ThemeColors.textColor,
                fontSize = 12.sp,
                lineHeight = 18.sp
            )

            Spacer(Modifier.height(22.dp))
            Text("ИНВАЙТ-КОД", color = ThemeColors.textColor, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(7.dp))
            // Each edit keeps only letters and digits, then the first eight: typing or pasting
            // "ab-12 cd34xy" leaves "ab12cd34"; Unicode letters count as letters here.
            onyxField(
                value = regIdState.value,
                onValueChange = { regIdState.value = it.filter { ch -> ch.isLetterOrDigit() }.take(8) },
                placeholder = "XXXXXXXX",
                icon = Icons.Rounded.VpnKey
            )

            Spacer(Modifier.height(14.dp))
            Text("USERNAME", color = ThemeColors.textColor, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(7.dp))
            // Username and password are stored exactly as typed; the limits shown in the
            // placeholders are not checked on this screen.
            onyxField(
                value = usernameState.value,
                onValueChange = { usernameState.value = it },
                placeholder = "3-20 символов: a-z, 0-9, _",
                icon = Icons.Rounded.Person
            )

            Spacer(Modifier.height(14.dp))
            Text("ПАРОЛЬ", color = ThemeColors.textColor, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(7.dp))
            onyxField(
                value = passwordState.value,
                onValueChange = { passwordState.value = it },
                placeholder = "минимум 8 символов",
                icon = Icons.Rounded.Key,
                keyboardType = KeyboardType.Password,
                isPassword = true
            )

            Spacer(Modifier.height(18.dp))
            // The label and the button's enabled flag both follow loadingState, so the button is
            // disabled while a submit is running.
            val btnLabel = if (loadingState.value) "Создаём…" else "Создать аккаунт"
            gradientButton(
                text = btnLabel,
                onClick = {
                    screenScope.launch {
                        // Loading is set and the old error cleared before any check, so an earlier
                        // message disappears on each press.
                        loadingState.value = true
                        errorState.value = null
                        try {
                            // trim matters for a prefilled code, since typed input cannot contain
                            // spaces; a code of spaces only counts as empty.
                            val id = regIdState.value.trim()
                            // An empty code stops here with a message. Any non-empty code goes
                            // on to the sign-up request, which ends loading.
                            if (id.isEmpty()) {
                                loadingState.value = false
                                errorState.value = "Введи инвайт-код."
                                return@launch
                            }

                            // Receives the MutableState holders themselves, not copies of their
                            // current values, together with the onRegistered callback.
                            AuthSubmitAction(regIdState, usernameState, passwordState, loadingState, onRegistered, errorState).submit()
                        } catch (t: Throwable) {
                            // Any throw from submit lands here: loading is cleared, which
                            // re-enables the button, and one fixed message replaces the detail of
                            // the failure.
                            loadingState.value = false
                            errorState.value = "Не удалось создать аккаунт. Проверьте данные."
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                icon = Icons.Rounded.Shield,
                enabled = !loadingState.value
            )

            // The message row exists only while errorState is non-null.
            errorState.value?.let { nonNullError ->
                Spacer(Modifier.height(10.dp))
                Text(text = nonNullError, color = ThemeColors.alertColor, fontSize = 11.5.sp)
            }

            Spacer(Modifier.height(12.dp))
            // The whole row width is clickable and calls onBack, the same action as the top-bar
            // arrow.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onBack() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "У меня уже есть аккаунт",
                    color = ThemeColors.bubbleColor,
                    fontSize = 12.sp
                )
            }

            // Takes the leftover height of the column below the form.
            Spacer(Modifier.weight(1f))
        }
    }
}
