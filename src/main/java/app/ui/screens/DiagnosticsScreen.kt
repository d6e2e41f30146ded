/*
 * Renders a diagnostics page that gathers account fields from SessionStore and key state from
 * EndToEndCrypto into a monospaced text report, with buttons to act on it. The report string is
 * rebuilt on each composition from remembered state, so a self-test result written by the
 * encryption button shows up on the next recomposition. The full-check button runs a key round
 * trip on the IO dispatcher and then appends the lines collected by runDiagnostics, while a busy
 * flag blocks a second run. The copy button puts the same report text on the system clipboard.
 */
package app.ui.screens

import app.chat2.EndToEndCrypto
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.SessionStore
import app.theme.ThemeColors
import app.theme.gradientButton
import app.theme.iconButtonGhost
import app.theme.ghostButton
import kotlinx.coroutines.launch

/**
 * Экран диагностики: статус аккаунта,
 * self-test шифрования и полная самодиагностика
 */
@Composable
fun DiagnosticsScreen(onBack: () -> Unit) {
    // The copy button's handler captures this context to reach the clipboard service.
    val context = LocalContext.current
    // This call sits in the composable body with no remember or effect guard, so it runs again on
    // every recomposition, before keyStore is read below.
    EndToEndCrypto.setUpKeys(context)
    // Holds the return of EndToEndCrypto.selfTest(). It stays null until the encryption button is
    // pressed, and while null the report prints a placeholder.
    var selfTest by remember { mutableStateOf<String?>(null) }
    // True from the tap that starts a full check until its results are merged. It both relabels
    // the button and stops a second launch.
    var fullTestRunning by remember { mutableStateOf(false) }
    // An empty list hides the results box. It first receives the key lines, then the same list
    // with the diagnostic lines appended.
    var fullTestResults by remember { mutableStateOf<List<String>>(emptyList()) }
    // Jobs started in this scope are cancelled when the screen leaves composition, so a full check
    // in flight stops with it.
    val scope = rememberCoroutineScope()

    // This is null when keyStore is null or holds no "public" entry. The report then shows "НЕТ" and
    // len=0.
    val pubKey = EndToEndCrypto.keyStore?.getString("public", null)

    // The server, user, role and contact-code lines interpolate values directly, so a null shows
    // as the text null. The key, crypto-error, self-test and send-error lines substitute a fixed
    // word instead.
    val debugInfo = buildString {
        appendLine("ONYX 4.8.5 (224)")
        appendLine("server: ${SessionStore.activeServer}")
        appendLine("user: ${SessionStore.username} (${SessionStore.userId})")
        appendLine("role: ${SessionStore.role}")
        appendLine("contact code: ${SessionStore.prefs?.getString("contact_code", null)}")
        // Shows a 32-character prefix plus the full length. For example, a 44-character key prints
        // its first 32 characters and len=44.
        appendLine("public key: ${pubKey?.let { it.take(32) } ?: "НЕТ"} (len=${pubKey?.length ?: 0})")
        appendLine("crypto error: ${EndToEndCrypto.lastError ?: "нет"}")
        appendLine("self-test: ${selfTest ?: "не выполнен"}")
        appendLine("last send error: ${SessionStore.prefs?.getString("last_send_error", null) ?: "нет"}")
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header sits outside the scrolling column, so the back button stays visible while the
        // report scrolls.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            iconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Text("Диагностика", color = ThemeColors.textColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        }
        // navigationBarsPadding comes after verticalScroll, so the bottom inset belongs to the
        // scrolled content rather than being a fixed margin.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(horizontal = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White.copy(alpha = 0.04f))
                .border(1.dp, ThemeColors.borderColor, RoundedCornerShape(16.dp))
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                debugInfo,
                color = ThemeColors.textColor,
                fontSize = 10.5.sp,
                lineHeight = 16.sp,
                fontFamily = FontFamily.Monospace
            )
        }

        Spacer(Modifier.height(12.dp))

        ghostButton(
            text = if (fullTestRunning) "Проверяем…" else "Полная самодиагностика",
            onClick = {
                if (!fullTestRunning) {
                    // The flag is set synchronously in the click handler before launching, so a
                    // tap that lands before the coroutine starts already sees true.
                    fullTestRunning = true
                    scope.launch {
                        // The key lookup and the encrypt/decrypt round trip run on the IO
                        // dispatcher. The returned list is assigned back in the launching scope.
                        fullTestResults = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                            val results = mutableListOf<String>()
                            // The key is read again here instead of reusing pubKey, so a key
                            // stored after the last composition is picked up.
                            val myPubKey = EndToEndCrypto.keyStore?.getString("public", null)

                            // Мой ключ
                            results.add("мой ключ: ${myPubKey?.let { it.take(20) + "… (${it.length})" } ?: "НЕТ КЛЮЧА!"}")

                            // Self-test encrypt/decrypt
                            if (myPubKey != null) {
                                // This stage is skipped entirely without a key, leaving only the
                                // НЕТ КЛЮЧА! line.
                                try {
                                    val cipherText = EndToEndCrypto.encrypt(myPubKey, "diag-test")
                                    // A null ciphertext skips decryption and leaves plainText
                                    // null, which is reported as FAIL. Any text other than the
                                    // exact input is also reported as FAIL.
                                    val plainText = cipherText?.let { EndToEndCrypto.decrypt(it) }
                                    results.add(if (plainText == "diag-test") "self-encrypt: OK" else "self-encrypt: FAIL")
                                } catch (e: Exception) {
                                    // A null message becomes empty, and long messages are cut to
                                    // 100 characters.
                                    val msg = e.message.orEmpty()
                                    results.add("self-encrypt ERROR: ${msg.take(100)}")
                                }
                            }

                            results
                        }
                        // Then the server and device checks of runDiagnostics, after the key lines.
                        val checks = mutableStateOf<List<String>>(emptyList())
                        // checks is a local state holder not shown in the UI; only its value after
                        // the call is read. The second argument is a fresh holder set to true that
                        // nothing here reads afterwards.
                        runDiagnostics(checks, mutableStateOf(true))
                        // Concatenation keeps the key lines first. For example, two key lines plus
                        // three check lines give five lines in that order.
                        fullTestResults = fullTestResults + checks.value
                        // The flag is cleared only after both stages, which restores the button
                        // label and allows another run.
                        fullTestRunning = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            height = 46.dp
        )

        // Результаты полного теста
        if (fullTestResults.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            // The box is shown only once at least one result line exists.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.White.copy(alpha = 0.04f))
                    .border(1.dp, ThemeColors.borderColor, RoundedCornerShape(14.dp))
                    .padding(10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Each result entry gets its own line.
                Text(
                    fullTestResults.joinToString("\n"),
                    color = ThemeColors.textColor,
                    fontSize = 10.sp,
                    lineHeight = 15.sp,
                    fontFamily = FontFamily.Monospace
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        // weight(1f) on both buttons splits the row width equally.
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
            // The string returned by selfTest() goes into selfTest, and the report shows it on the
            // next recomposition.
            gradientButton(
                "Тест шифрования",
                onClick = { selfTest = EndToEndCrypto.selfTest() },
                modifier = Modifier.weight(1f),
                height = 46.dp
            )
            // Copies the report as built in the composition that created this handler. The
            // full-check results are not included.
            ghostButton(
                text = "Копировать",
                onClick = {
                    val clip = context.getSystemService(android.content.Context.CLIPBOARD_SERVICE)
                            as android.content.ClipboardManager
                    clip.setPrimaryClip(android.content.ClipData.newPlainText("debug", debugInfo))
                },
                modifier = Modifier.weight(1f),
                height = 46.dp
            )
        }

        Spacer(Modifier.height(14.dp))
        // Directs a reader from a failed self-test to the device keys, and from a passing one to
        // the report's last send error line.
        Text(
            "Если self-test FAIL — проблема в ключах на устройстве. Если OK, а сообщения не уходят — смотри last send error.",
            color = ThemeColors.mutedTextColor,
            fontSize = 10.5.sp,
            lineHeight = 16.sp
        )
        Spacer(Modifier.height(24.dp))
        }
    }
}
