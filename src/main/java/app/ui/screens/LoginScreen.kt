/*
 * Draws a login form whose username, password, loading flag and optional error message live in
 * remembered Compose state. The sign-in button hands the loading and error holders, plus new
 * holders wrapping the current field text, to a ClickHandler and invokes it at once. The outcome
 * reaches the screen only through those two holders and the onLoggedIn callback. While loading is
 * true the button is disabled and relabelled, and a non-null error adds a message line under it.
 * Both the top-bar QR icon and the invite-code button lead to onRegister.
 */
package app.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.QrCode
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.theme.ghostButton
import app.theme.gradientButton
import app.theme.iconButtonGhost
import app.theme.onyxAvatar
import app.theme.onyxField

@Composable
fun LoginScreen(onLoggedIn: () -> Unit, onRegister: () -> Unit) {
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // The MutableState object is kept as well as its delegated value, so the click handler can
    // write it while reads through the delegate make the screen recompose on each change.
    val loadingState = remember { mutableStateOf(false) }; val loading by loadingState
    // Same pattern as loadingState: null means no error line is drawn, and any string the handler
    // stores there appears under the button on the next recomposition.
    val errState = remember { mutableStateOf<String?>(null) }; val err by errState
    // This scope belongs to the composition and is cancelled when the screen leaves it, so
    // coroutines the handler starts in it stop then too.
    val scope = rememberCoroutineScope()
    val t = ThemeColors
    // Status-bar, navigation-bar and IME insets are applied in turn, so the form shrinks above the
    // on-screen keyboard instead of being covered by it.
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding()) {
        // top bar
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            onyxAvatar("O", 36.dp)
            Spacer(Modifier.size(10.dp))
            Column(Modifier.weight(1f)) {
                Text("ONYX", color = t.errorColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 4.sp)
                Text("private network", color = t.textColor, fontSize = 10.sp)
            }
            // The top-bar QR icon calls the same onRegister callback as the invite-code button
            // further down.
            iconButtonGhost(Icons.Rounded.QrCode, onRegister, t.bubbleColor)
        }
        Column(Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
            Spacer(Modifier.height(18.dp))
            Text("SECURE ACCESS", color = t.warningColor, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 3.sp)
            Spacer(Modifier.height(12.dp))
            Text("Вход в\nзакрытую сеть", color = t.errorColor, fontSize = 30.sp, fontWeight = FontWeight.Bold, lineHeight = 35.sp)
            Spacer(Modifier.height(10.dp))
            Text("Только приглашённые. Ключи хранятся на устройстве, сервер не видит ваши сообщения.", color = t.textColor, fontSize = 12.5.sp, lineHeight = 19.sp)
            Spacer(Modifier.height(26.dp))
            Text("USERNAME", color = t.textColor, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(7.dp))
            onyxField(username, { username = it }, "username", icon = Icons.Rounded.Person)
            Spacer(Modifier.height(14.dp))
            Text("ПАРОЛЬ", color = t.textColor, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(7.dp))
            onyxField(password, { password = it }, "пароль", icon = Icons.Rounded.VpnKey, keyboardType = KeyboardType.Password, isPassword = true)
            Spacer(Modifier.height(18.dp))
            // Setting enabled to !loading blocks a second tap while one attempt is running. The
            // new mutableStateOf holders copy username and password as they are at tap time, and
            // typing afterwards does not change what the handler was given.
            gradientButton(if (loading) "Вход…" else "Войти", icon = Icons.Rounded.Shield, enabled = !loading, modifier = Modifier.fillMaxWidth(), onClick = {
                ClickHandler(scope, loadingState, errState, mutableStateOf(username), mutableStateOf(password), onLoggedIn, 0)()
            })
            // The string is tested here and the text below uses err ?: "" because Kotlin cannot
            // smart-cast a delegated property to non-null.
            if (err != null) {
                Spacer(Modifier.height(10.dp))
                Text(err ?: "", color = t.alertColor, fontSize = 11.5.sp, modifier = Modifier.fillMaxWidth())
            }
            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The left line fades from transparent into the divider colour and the right one
                // (93) does the reverse, so both fade toward the edges around the label.
                Box(Modifier.weight(1f).height(1.dp).background(Brush.horizontalGradient(listOf(Color.Transparent, t.dividerColor))))
                Text("ИЛИ", color = t.mutedTextColor, fontSize = 10.sp, letterSpacing = 2.sp)
                Box(Modifier.weight(1f).height(1.dp).background(Brush.horizontalGradient(listOf(t.dividerColor, Color.Transparent))))
            }
            Spacer(Modifier.height(16.dp))
            ghostButton("У меня есть инвайт-код", onRegister, Modifier.fillMaxWidth(), Icons.Rounded.QrCode, 52.dp)
            // This weighted spacer takes all leftover height, pinning the footer row to the
            // bottom; when the keyboard shrinks the column, the gap shrinks first.
            Spacer(Modifier.weight(1f))
            Row(Modifier.fillMaxWidth().padding(bottom = 18.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.Lock, null, modifier = Modifier.size(12.dp), tint = t.mutedTextColor)
                Spacer(Modifier.size(6.dp))
                Text("Соединение только через Tailscale", color = t.mutedTextColor, fontSize = 10.5.sp)
            }
        }
    }
}
