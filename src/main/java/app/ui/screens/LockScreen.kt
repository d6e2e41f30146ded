/*
 * Renders a lock screen that unlocks through a four-digit PIN checked by EncryptedPinStore or
 * through biometrics via BiometricLockManager, calling onUnlocked on success. Digit taps build up
 * a local PIN, and the PIN is verified as soon as the fourth digit arrives. A failed check raises
 * SessionStore's attempt counter, which may put the screen into a lockout. During a lockout a
 * coroutine re-reads the remaining time once a second and clears the lock when it runs out, and
 * all keypad taps are ignored. On first composition an automatic biometric attempt runs if the
 * context is a FragmentActivity, and PinKey draws each keypad cell.
 */
package app.ui.screens

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Backspace
import androidx.compose.material.icons.rounded.Fingerprint
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.chat2.SessionStore
import app.theme.ThemeColors
import app.theme.gradientBrush

@Composable
fun LockScreen(onUnlocked: () -> Unit) {
    // Holds the digits typed so far; it never exceeds four characters because the digit branch
    // refuses input at length four and clears the PIN after a failed check.
    var pin by remember { mutableStateOf("") }
    // Drives the error text and colour; it stays true after a failed check until the next digit is
    // typed.
    var wrongPin by remember { mutableStateOf(false) }
    // Set to true just before the automatic biometric attempt and set back to false only when that
    // attempt fails.
    var biometricAuto by remember { mutableStateOf(false) }

    // ЗАЩИТА: состояние блокировки PIN брутфорса
    var lockedState by remember { mutableStateOf(SessionStore.isPinLocked()) }
    // Seeded from SessionStore at composition, so a lockout already in force shows its countdown
    // at once.
    var lockoutMillis by remember { mutableLongStateOf(SessionStore.getPinLockRemainingMillis()) }

    // При изменении PIN — сбрасываем флаг ошибки (UX)
    LaunchedEffect(pin) {
        // The non-empty guard matters: a wrong PIN resets pin to "", which restarts this effect,
        // and without the guard the error message would vanish immediately.
        if (pin.isNotEmpty()) wrongPin = false
    }

    // ЗАЩИТА: тикер отсчёта — обновляет оставшееся время блокировки каждую секунду.
    // Перезапускается при смене lockedState.
    LaunchedEffect(lockedState) {
        // Setting lockedState to false inside the loop restarts this effect with false, so this
        // branch is skipped and the ticker stops.
        if (lockedState) {
            while (true) {
                // The first refresh comes one second after the lock begins; until then the value
                // read at the failed attempt is shown.
                kotlinx.coroutines.delay(1000)
                lockoutMillis = SessionStore.getPinLockRemainingMillis()
                if (lockoutMillis <= 0) {
                    // Once the remaining time reaches zero, the lock is cleared in SessionStore
                    // and the screen returns to a clean entry state with an empty PIN and no
                    // error.
                    SessionStore.resetPinLock()
                    lockedState = false
                    pin = ""
                    wrongPin = false
                    break
                }
            }
        }
    }

    val context = LocalContext.current
    LaunchedEffect(Unit) {
        // If the host is not a FragmentActivity, the automatic biometric attempt is skipped. The
        // BIO key then does nothing, but PIN entry still works.
        val fragmentActivity = context as? FragmentActivity ?: return@LaunchedEffect
        biometricAuto = true
        // The Boolean result decides the outcome: true unlocks straight away, false leaves the
        // keypad for manual entry.
        val unlocked = BiometricLockManager.tryAutoUnlock(fragmentActivity)
        if (unlocked) {
            onUnlocked()
        } else {
            biometricAuto = false
        }
    }

    // Scales the emblem between 0.96 and 1.04 over 2200 ms in each direction, reversing forever.
    val pulse = rememberInfiniteTransition(label = "lock")
    val pulseScale by pulse.animateFloat(
        initialValue = 0.96f,
        targetValue = 1.04f,
        animationSpec = infiniteRepeatable(
            animation = tween(2200),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse"
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(42.dp))
        // The emblem is three centred layers: a sweep-gradient tile, an accent-filled tile on top
        // of it, and a small gradient square in the middle.
        Box(
            modifier = Modifier
                .size(96.dp)
                .scale(pulseScale),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(30.dp))
                    .background(
                        Brush.sweepGradient(listOf(ThemeColors.SurfaceColor, ThemeColors.WarningColor, ThemeColors.SurfaceColor, ThemeColors.SurfaceColor))
                    )
            )
            // 96 − 86 = 10 dp, so 5 dp of the sweep gradient shows on each side as a ring.
            Box(
                modifier = Modifier
                    .size(86.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .background(ThemeColors.AccentColor)
            )
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(gradientBrush())
            )
        }
        Spacer(Modifier.height(22.dp))
        Text("ONYX", color = ThemeColors.ErrorColor, fontSize = 19.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 5.sp)
        Spacer(Modifier.height(7.dp))
        val statusText = when {
            lockedState && lockoutMillis > 0 -> {
                // Rounds up so a positive remainder never shows as 0: 1001 ms gives (1001 + 999) /
                // 1000 = 2 sec, and 1000 ms gives 1 sec.
                val sec = (lockoutMillis + 999) / 1000  // округление вверх к секундам
                "Слишком много попыток · подождите $sec сек"
            }
            // Covers the moment when the screen is still locked but no time is left, before the
            // ticker clears the lock.
            lockedState -> "Слишком много попыток · подождите…"
            wrongPin -> "Неверный PIN · попробуйте снова"
            else -> "Введите PIN-код для входа"
        }
        Text(
            statusText,
            color = if (wrongPin || lockedState) ThemeColors.AlertColor else ThemeColors.TextColor,
            fontSize = 12.sp
        )
        Spacer(Modifier.height(26.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
            // Dot i is filled when i < pin.length, so a PIN of "12" fills dots 0 and 1.
            repeat(4) { i ->
                val filled = i < pin.length
                Box(
                    Modifier
                        .size(12.dp)
                        .clip(CircleShape)
                        .background(if (filled) gradientBrush() else Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)))
                        .border(1.5.dp, if (filled) Color.Transparent else Color.White.copy(alpha = 0.22f), CircleShape)
                )
            }
        }
        Spacer(Modifier.weight(1f))
        // chunked(3) turns these twelve entries into four rows of three, which puts BIO and DEL on
        // either side of 0 in the bottom row.
        val keys = listOf(
            Pair("1", ""), Pair("2", "ABC"), Pair("3", "DEF"),
            Pair("4", "GHI"), Pair("5", "JKL"), Pair("6", "MNO"),
            Pair("7", "PQRS"), Pair("8", "TUV"), Pair("9", "WXYZ"),
            Pair("BIO", ""), Pair("0", ""), Pair("DEL", "")
        )
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
            keys.chunked(3).forEach { row ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    row.forEach { key ->
                        PinKey(key.first, key.second) {
                            // ЗАЩИТА: при блокировке — игнорируем любой ввод
                            if (lockedState) return@PinKey

                            when (key.first) {
                                "DEL" -> if (pin.isNotEmpty()) pin = pin.dropLast(1)
                                "BIO" -> {
                                    // The BIO key hands onUnlocked straight to authenticate; this
                                    // screen does not change any state for that path.
                                    val fa = context as? FragmentActivity
                                    if (fa != null) {
                                        BiometricLockManager.authenticate(fa, onUnlocked)
                                    }
                                }
                                else -> if (pin.length < 4) {
                                    pin += key.first
                                    if (pin.length == 4) {
                                        val pinOk = EncryptedPinStore.verifyPin(context, pin)
                                        if (pinOk) {
                                            // Wrong PINs count only in a row (incrementPinAttempts).
                                            SessionStore.resetPinLock()
                                            onUnlocked()
                                        } else {
                                            // ЗАЩИТА: увеличиваем счётчик попыток и показываем ошибку
                                            SessionStore.incrementPinAttempts()
                                            // The lock state is re-read after the increment
                                            // because SessionStore decides when a lock starts; if
                                            // it becomes true, the ticker effect starts counting
                                            // down.
                                            lockedState = SessionStore.isPinLocked()
                                            lockoutMillis = SessionStore.getPinLockRemainingMillis()
                                            wrongPin = true
                                            pin = ""  // гарантированно очистить, но wrongPin останется до нового pin
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(22.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.Lock, null, Modifier.size(12.dp), tint = ThemeColors.MutedTextColor)
            Text("Сквозное шифрование · Signal Protocol", color = ThemeColors.MutedTextColor, fontSize = 10.sp, letterSpacing = 0.6.sp)
        }
        Spacer(Modifier.height(10.dp))
    }
}

/**
 * Draws one 74 × 60 dp keypad cell that calls onClick when tapped. BIO and DEL get no fill or
 * border and show an icon; any other label shows as a large digit with its letters underneath.
 */
@Composable
fun PinKey(label: String, sub: String, onClick: () -> Unit) {
    Box(
        Modifier
            .size(74.dp, 60.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(if (label == "BIO" || label == "DEL") Color.Transparent else Color.White.copy(alpha = 0.035f))
            .border(1.dp, if (label == "BIO" || label == "DEL") Color.Transparent else ThemeColors.BorderColor, RoundedCornerShape(18.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        when (label) {
            "BIO" -> Icon(Icons.Rounded.Fingerprint, "Биометрия", Modifier.size(26.dp), tint = ThemeColors.BubbleColor)
            "DEL" -> Icon(Icons.Rounded.Backspace, "Удалить", Modifier.size(22.dp), tint = ThemeColors.TextColor)
            else -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(label, color = ThemeColors.ErrorColor, fontSize = 21.sp, fontWeight = FontWeight.Medium)
                // Keys with an empty sub, such as 1 and 0, show only the digit.
                if (sub.isNotEmpty()) Text(
                    sub,
                    color = ThemeColors.MutedTextColor,
                    fontSize = 8.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 1.4.sp
                )
            }
        }
    }
}
