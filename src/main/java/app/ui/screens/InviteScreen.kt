/*
 * Shows the user's contact code and an invite link built from it, with a QR of that link and
 * actions to copy or share it. InviteScreen first shows the code cached in SessionStore
 * preferences. A one-time effect then calls fetchContactCode, which queries the server on the IO
 * dispatcher and writes the answer back under the same preference key, so the next visit starts
 * from the newer value. The link is the active server address followed by /i/ and the code.
 * QrCodeImage turns that string into a grid of modules and paints it, while copyText and shareText
 * pass text to the system clipboard and share chooser.
 */
package app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material.icons.rounded.QrCode
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.SessionStore
import app.theme.ThemeColors
import app.theme.gradientButton
import app.theme.ghostButton
import app.theme.iconButtonGhost
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * onBack is wired to the header arrow and onOpenRequests to the incoming-requests button; the
 * screen itself only reads and writes the cached code through SessionStore.
 */
@Composable
fun InviteScreen(onBack: () -> Unit, onOpenRequests: () -> Unit) {
    // Set to true by both the code copy icon and the link copy button; it switches the icon to a
    // check mark and shows the hint overlay at the bottom.
    var copied by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Starts from the cached contact code; refreshed once the screen is shown.
    var myCode by remember { mutableStateOf(SessionStore.prefs?.getString("contact_code", null) ?: "") }
    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on every
    // recomposition. runCatching swallows any failure, including the one rethrown by getOrThrow,
    // which leaves the cached code on screen.
    LaunchedEffect(Unit) {
        // A reply without contact_code yields an empty string through optString, which replaces
        // the cached code and switches the QR area back to the waiting text.
        runCatching { myCode = fetchContactCode() }
    }
    // Read by the code card, the copy icon and the hint, while the link buttons read myCode
    // directly; within one composition both hold the same value.
    val text = myCode

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            iconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Text("Пригласить", color = ThemeColors.textColor, fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
        }
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).navigationBarsPadding().padding(horizontal = 22.dp)) {
            Spacer(Modifier.height(8.dp))
            Text("Код для диалога", color = ThemeColors.textColor, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Text(
                "Отправь этот код тому, с кем хочешь начать диалог. Пока он не подтвердит запрос, вы друг о друге не знаете. Код бессрочный — его можно перегенерировать.",
                color = ThemeColors.mutedTextColor, fontSize = 12.sp, lineHeight = 18.sp,
            )

            Spacer(Modifier.height(20.dp))

            // Code card with copy button
            Box(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp))
                    .background(Brush.linearGradient(listOf(ThemeColors.surfaceColor.copy(alpha = 0.20f), ThemeColors.warningColor.copy(alpha = 0.07f))))
                    .border(1.dp, ThemeColors.surfaceColor.copy(alpha = 0.35f), RoundedCornerShape(22.dp))
                    .padding(18.dp)
            ) {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The length named in this label is the same 8 that the QR box below
                        // requires before it draws anything.
                        Text("МОЙ КОД · 8 СИМВОЛОВ", color = Color(0xFFB9AAFF),
                            fontSize = 9.5.sp, letterSpacing = 2.sp, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.weight(1f))
                        // The click copies only the bare code, unlike the link button further
                        // down, which copies the whole URL.
                        Icon(
                            if (copied) Icons.Rounded.CheckCircle else Icons.Rounded.ContentCopy,
                            contentDescription = "Скопировать",
                            tint = Color.White,
                            modifier = Modifier.size(30.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(Color.White.copy(alpha = 0.10f))
                                .clickable { copyText(context, text); copied = true }
                                .padding(7.dp),
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    Text(text, color = ThemeColors.textColor, fontSize = 23.sp,
                        fontWeight = FontWeight.SemiBold, letterSpacing = 3.sp)
                    Spacer(Modifier.height(4.dp))
                    Text("Личный код · для запросов на диалог", color = ThemeColors.mutedTextColor, fontSize = 10.5.sp)
                }
            }

            Spacer(Modifier.height(22.dp))

            // QR
            Box(Modifier.fillMaxWidth().aspectRatio(1f), contentAlignment = Alignment.Center) {
                // Only an 8-character code gets a QR; an empty cache before the first fetch, or
                // any other length, shows the waiting text instead. For example, with active
                // server S and code AB12CD34, the QR encodes S/i/AB12CD34.
                if (myCode.length == 8) {
                    val qrUrl = "${SessionStore.getActiveServer()}/i/$myCode"
                    QrCodeImage(
                        qrUrl,
                        Modifier.size(198.dp).clip(RoundedCornerShape(20.dp))
                            .background(Color.White)
                            .border(1.dp, ThemeColors.dividerColor, RoundedCornerShape(20.dp))
                            .padding(14.dp),
                    )
                } else {
                    Text("Получаем код…", color = ThemeColors.mutedTextColor, fontSize = 11.sp)
                }
            }

            Spacer(Modifier.height(14.dp))

            Row(verticalAlignment = Alignment.Top) {
                Icon(Icons.Rounded.Info, contentDescription = null, tint = ThemeColors.warningColor, modifier = Modifier.size(14.dp))
                Spacer(Modifier.width(8.dp))
                Text(
                    "Кода достаточно, чтобы отправить вам заявку. Поиска по базе нет: без кода найти человека невозможно.",
                    color = ThemeColors.hintTextColor, fontSize = 10.5.sp, lineHeight = 16.sp,
                )
            }

            Spacer(Modifier.height(22.dp))

            ghostButton("Входящие заявки", onClick = onOpenRequests, modifier = Modifier.fillMaxWidth(), icon = Icons.Rounded.PersonAdd, height = 46.dp)
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Copies the full invite link rather than the bare code and raises the same hint,
                // which still displays the bare code from text.
                ghostButton("Ссылка", onClick = { copyText(context, "${SessionStore.getActiveServer()}/i/$myCode"); copied = true }, modifier = Modifier.weight(1f), icon = Icons.Rounded.ContentCopy, height = 48.dp)
                // Passes the same link string to shareText, which opens the system chooser.
                gradientButton("Поделиться", onClick = { shareText(context, "${SessionStore.getActiveServer()}/i/$myCode") }, modifier = Modifier.weight(1f), icon = Icons.Rounded.QrCode, height = 48.dp)
            }

            Spacer(Modifier.height(24.dp))
        }
    }

    // Toast-like copied hint
    if (copied) {
        // Fills the available space and places the hint at the bottom centre, lifted 90 dp by its
        // bottom padding.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
            Text(
                "Скопировано: $text",
                modifier = Modifier.padding(bottom = 90.dp).clip(RoundedCornerShape(14.dp))
                    .background(ThemeColors.tertiaryColor).border(1.dp, ThemeColors.surfaceColor.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                    .padding(horizontal = 18.dp, vertical = 11.dp),
                color = ThemeColors.textColor, fontSize = 12.sp,
            )
        }
    }
}

/** Encodes [content] as a QR matrix (remembered per content) and draws it on a canvas;
 *  nothing is drawn if encoding fails. */
@Composable
fun QrCodeImage(content: String, modifier: Modifier) {
    // Asking QRCodeWriter for a 0 by 0 size lets it choose its own smallest matrix, and each
    // matrix row becomes a string with '1' for dark and '0' for light modules. remember(content)
    // re-encodes only when the link changes, and runCatching turns an encoding error into null.
    val qr = remember(content) { runCatching { QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0).let { m -> List(m.height) { y -> String(CharArray(m.width) { x -> if (m[x, y]) '1' else '0' }) } } }.getOrNull() }
    Canvas(modifier) {
        // A null grid returns early and leaves the canvas blank. n is the row count and also
        // bounds the columns, which holds because a QR matrix is square.
        val n = qr?.size ?: return@Canvas
        // The cell side comes from the canvas width alone; a 170 px wide canvas and a 34-row grid
        // give 5 px cells. The square modifier passed in keeps the cells square, since height is
        // never consulted.
        val cell = size.width / n
        // y advances together with r and sets the top edge of every rect drawn in that row.
        var y = 0
        for (r in 0 until n) {
            val row = qr[r]
            var x = 0
            // Paint each contiguous run of dark modules as a single rect (instead
            // of one per module) — fewer draw calls for a dense QR.
            while (x < n) {
                if (row[x] == '1') {
                    val start = x
                    // This loop stops at the first light module or at the row end, so x ends one
                    // past the run. For row 0110 with 5 px cells, start is 1 and x is 3, giving a
                    // rect at 5 px that is 10 px wide.
                    while (x < n && row[x] == '1') x++
                    drawRect(androidx.compose.ui.graphics.Color.Black,
                        androidx.compose.ui.geometry.Offset(start * cell, y * cell),
                        androidx.compose.ui.geometry.Size(cell * (x - start), cell))
                } else {
                    // Light modules draw nothing, so the background set by the caller, white here,
                    // shows through.
                    x++
                }
            }
            y++
        }
    }
}

/**
 * The user's contact code from GET /api/me/contact-code (ContactCodeFetcher, run on the IO
 * dispatcher), kept as "contact_code" for the next invite screen and the diagnostics report.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun fetchContactCode(): String =
    withContext(Dispatchers.IO, ContactCodeFetcher(SessionStore.getToken().orEmpty(), null) as suspend CoroutineScope.() -> Result<JSONObject>)
        .getOrThrow().optString("contact_code")
        .also { SessionStore.prefs?.edit()?.putString("contact_code", it)?.apply() }

/** Puts [text] on the clipboard. */
private fun copyText(context: Context, text: String) {
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("onyx_invite", text))
}

/** Offers [text] to other apps through the system share chooser (ACTION_SEND). */
private fun shareText(context: Context, text: String) {
    // Builds a plain-text send intent that carries the link as EXTRA_TEXT.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // A null chooser title leaves the system default heading, and the chooser is started from the
    // context taken from the composition.
    context.startActivity(Intent.createChooser(send, null))
}
