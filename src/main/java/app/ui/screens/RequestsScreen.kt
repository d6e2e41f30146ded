/*
 * Renders a contact-request screen with a field and button for sending a request by an
 * eight-character code, a count of requests still awaiting an answer, and a list of incoming
 * requests with accept and decline buttons. One integer, refreshKey, drives all loading: a
 * LaunchedEffect keyed on it reloads the incoming list and the outgoing count, and it is
 * incremented by the refresh button and by every successful send, accept or decline. Network work
 * runs on the IO dispatcher inside coroutines from the composition's scope. Send, accept and
 * decline failures show as text in one shared error slot, while load failures are dropped and
 * leave the previous data on screen.
 */
package app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.ApiException
import app.chat2.SessionStore
import app.theme.ThemeColors
import app.theme.gradientBrush
import app.theme.gradientButton
import app.theme.ghostButton
import app.theme.iconButtonGhost
import app.theme.onyxAvatar
import app.theme.onyxField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Requests screen.
 *
 * Two sections:
 *   • Send a request by 8-char code.
 *   • Incoming requests, each with Accept and Decline.
 */
@Composable
fun RequestsScreen(onBack: () -> Unit) {
    // The typed code, already filtered by takeUpperToken, so it holds at most eight upper-cased
    // letters or digits.
    var code         by remember { mutableStateOf("") }
    // Last loaded incoming requests, replaced only when a load finishes without throwing.
    var incoming     by remember { mutableStateOf<List<IncomingRequest>>(emptyList()) }
    // Last loaded number of sent requests still awaiting an answer; it stays at zero until a load
    // succeeds.
    var outgoingCount  by remember { mutableIntStateOf(0) }
    // True only while a send is in flight; it disables the send button and swaps its label, so the
    // same code cannot be sent twice at once.
    var busy         by remember { mutableStateOf(false) }
    // Message shown under the send button; null hides it.
    var err          by remember { mutableStateOf<String?>(null) }
    // Incrementing this is the only way to reload; its numeric value carries no meaning.
    var refreshKey   by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // A missing session token becomes an empty string, which the load effect treats as a reason to
    // skip loading; the send, accept and decline calls receive it unchanged.
    val token = SessionStore.token ?: ""

    // Runs on first composition and again on every refreshKey change; a change while a load is
    // still running cancels that load and starts a new one.
    LaunchedEffect(refreshKey) {
        // Without a token nothing is loaded, so the list keeps its previous contents, which is
        // empty on first show.
        if (token.isEmpty()) return@LaunchedEffect
        // Any exception from the load is swallowed here, so a failed reload keeps the old list and
        // count and sets no error message.
        runCatching {
            // The loader gets new state holders seeded with the current values rather than the
            // screen's own ones, and is then invoked with the effect's scope; its results reach
            // the screen only through the two copies below.
            val summary = LoadDialogsCoroutine(token, mutableStateOf(incoming), mutableIntStateOf(outgoingCount)).also { it(this) }
            incoming = summary.incoming.value
            outgoingCount = summary.outgoingCount.intValue
        }
    }

    // A fixed header row sits above a body that scrolls on its own.
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            iconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Column(Modifier.weight(1f)) {
                Text("Заявки", color = ThemeColors.errorColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text("диалог создаётся только после подтверждения", color = ThemeColors.textColor, fontSize = 10.sp)
            }
        }

        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .navigationBarsPadding().padding(horizontal = 16.dp),
        ) {
            // "Send request" card
            Spacer(Modifier.height(8.dp))
            Text("ОТПРАВИТЬ ЗАПРОС", color = ThemeColors.textColor, fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(7.dp))
            // Each keystroke passes through takeUpperToken(8); for example, typing "ab-12 cd"
            // yields "AB12CD", and a ninth valid character is cut off. Upper-casing happens before
            // the cut, so the length limit holds even for letters whose upper case is longer.
            onyxField(
                value = code,
                onValueChange = { code = it.takeUpperToken(8) },
                placeholder = "8-значный код",
                icon = Icons.Rounded.Key,
                keyboardType = KeyboardType.Text,
            )
            Spacer(Modifier.height(10.dp))
            // Enabled only when idle and the code has exactly eight characters, which the filter
            // makes the maximum possible length.
            gradientButton(
                text = if (busy) "Отправляем…" else "Отправить запрос",
                enabled = !busy && code.length == 8,
                icon = Icons.Rounded.PersonAdd,
                modifier = Modifier.fillMaxWidth(),
                height = 48.dp,
                onClick = {
                    busy = true; err = null
                    scope.launch {
                        // The code is read when the coroutine runs. On success the field is
                        // cleared and a reload is triggered. On failure the message prefers
                        // ApiException details, then the exception message, then a fixed fallback.
                        runCatching { withContext(Dispatchers.IO) { sendContactRequest(token, mutableStateOf(code)).getOrThrow() } }
                            .onSuccess { code = ""; refreshKey++ }
                            .onFailure { err = (it as? ApiException)?.details ?: it.message ?: "запрос не отправлен" }
                        // Reached after either outcome, which re-enables the button.
                        busy = false
                    }
                },
            )
            // This slot is shared by send, accept and decline failures, and only a new send clears
            // it, so an older message can stay visible after a later successful accept or decline.
            err?.let {
                Spacer(Modifier.height(10.dp))
                Text(it, color = ThemeColors.warningColor, fontSize = 11.sp)
            }
            // Hidden at zero, which is also its value until a load succeeds.
            if (outgoingCount > 0) {
                Spacer(Modifier.height(10.dp))
                Text("Ожидают ответа: $outgoingCount", color = ThemeColors.mutedTextColor, fontSize = 10.5.sp)
            }

            Spacer(Modifier.height(22.dp))

            // "Incoming" list
            Text("ВХОДЯЩИЕ", color = ThemeColors.textColor, fontSize = 10.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 1.8.sp)
            Spacer(Modifier.height(8.dp))
            // Also shown when loading was skipped or has not yet succeeded, since the list starts
            // empty.
            if (incoming.isEmpty()) {
                Box(
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .background(Color.White.copy(alpha = 0.03f))
                        .border(1.dp, ThemeColors.scrimColor, RoundedCornerShape(18.dp))
                        .padding(18.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Rounded.Lock, null, Modifier.size(22.dp), tint = ThemeColors.mutedTextColor)
                        Spacer(Modifier.height(8.dp))
                        Text("Нет входящих заявок", color = ThemeColors.textColor, fontSize = 11.5.sp)
                    }
                }
            } else {
                Column(
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .border(1.dp, ThemeColors.scrimColor, RoundedCornerShape(18.dp))
                        .background(Color.White.copy(alpha = 0.02f)),
                ) {
                    // One row per request, in the order the loader returned them.
                    for (r in incoming) {
                        Row(
                            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The first character of the username, upper-cased; an empty username
                            // gives an empty initial.
                            onyxAvatar(initial = r.username.take(1).uppercase(),
                                size = 36.dp, brush = gradientBrush())
                            Spacer(Modifier.width(10.dp))
                            Column(Modifier.weight(1f)) {
                                Text("@${r.username}",
                                    color = ThemeColors.errorColor, fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold)
                                Text("хочет начать диалог", color = ThemeColors.mutedTextColor, fontSize = 10.sp)
                            }
                            // Accept
                            Box(
                                Modifier.size(34.dp)
                                    .clip(RoundedCornerShape(11.dp))
                                    .background(ThemeColors.borderColor.copy(alpha = 0.14f))
                                    .border(1.dp, ThemeColors.borderColor.copy(alpha = 0.35f), RoundedCornerShape(11.dp))
                                    .clickable {
                                        // Accept does not touch busy, so it stays tappable while a
                                        // send runs. Success triggers a reload. On failure only
                                        // the exception message is shown, without the ApiException
                                        // details that sends use.
                                        scope.launch {
                                            // runRequestJob casts the action to a suspending body,
                                            // runs it on Dispatchers.IO and unwraps its Result, so
                                            // a failed Result becomes an exception that is caught
                                            // right here.
                                            runCatching { runRequestJob(AcceptContactRequestAction(token, r, null)) }
                                                .onSuccess { refreshKey++ }
                                                .onFailure { err = it.message }
                                        }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(Icons.Rounded.Check, "Принять", Modifier.size(18.dp),
                                    tint = ThemeColors.borderColor)
                            }
                            Spacer(Modifier.width(8.dp))
                            // The decline button has the same size and shape as accept, a neutral
                            // style, and the same wiring except that it runs a decline action.
                            Box(
                                Modifier.size(34.dp)
                                    .clip(RoundedCornerShape(11.dp))
                                    .background(Color.White.copy(alpha = 0.05f))
                                    .border(1.dp, ThemeColors.dividerColor, RoundedCornerShape(11.dp))
                                    .clickable {
                                        scope.launch {
                                            // A failed decline shows its error and leaves the list
                                            // unchanged; only success triggers a reload.
                                            runCatching { runRequestJob(DeclineContactRequest(token, r, null)) }
                                                .onSuccess { refreshKey++ }
                                                .onFailure { err = it.message }
                                        }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                Text("✕", color = ThemeColors.textColor, fontSize = 13.sp)
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(18.dp))
            // A manual reload: incrementing the key restarts the load effect even when nothing
            // else changed.
            ghostButton(text = "Обновить", modifier = Modifier.fillMaxWidth(),
                height = 44.dp, onClick = { refreshKey++ })
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** Keeps letters and digits of a typed code, upper-cased, at most [max] of them. */
private fun String.takeUpperToken(max: Int): String = filter { it.isLetterOrDigit() }.uppercase().take(max)

/** Runs an accept or decline job (a Java coroutine body) on the IO dispatcher; a failure is thrown. */
@Suppress("UNCHECKED_CAST")
private suspend fun runRequestJob(job: Any): JSONObject =
    withContext(Dispatchers.IO, job as suspend CoroutineScope.() -> Result<JSONObject>).getOrThrow()
