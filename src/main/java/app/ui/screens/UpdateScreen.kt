/*
 * Renders a full-screen dialog that takes the app through one update: check for a release, show
 * its notes, download the package, then install it. A single `status` state picks which branch of
 * the `when` is drawn. The effect and the button handlers move `status` forward by calling
 * `AppUpdateProvider`. The handlers share the found `update`, the download `progress`, the last
 * `error` message and the `downloadedFile`. A download has to finish and set `downloadedFile`
 * before the primary button switches from downloading to installing.
 */
package app.ui.screens

import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.SystemUpdate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import app.chat2.UpdateInfo
import app.chat2.sizeBytes
import app.theme.PrimaryButton
import app.theme.SecondaryButton
import app.theme.ThemeColors
import java.io.File
import kotlinx.coroutines.launch

/** The router's entry: the update flow for [info], or a fresh check when it is null. */
@Composable
fun updateScreen(onBack: () -> Unit, info: UpdateInfo?) = UpdateScreen(onBack, info)

/**
 * Starts in the AVAILABLE state when `initialUpdate` is given, and otherwise in CHECKING while a
 * server check runs. `serverUrl` defaults to the active server read at each call. The check effect
 * is keyed only on `initialUpdate`, so a different `serverUrl` passed later does not start a new
 * check. `onDismiss` backs both the "later" and "close" buttons.
 */
@Composable
fun UpdateScreen(
    onDismiss: () -> Unit,
    initialUpdate: UpdateInfo?,
    serverUrl: String = SessionStore.getActiveServer()
) {
    // Used to start the install and to open the manual download link; both need a Context.
    val context = LocalContext.current
    // Coroutines launched from this scope run the download and the retried check. They are
    // cancelled when the dialog leaves the composition.
    val scope = rememberCoroutineScope()
    // `remember` has no key, so these states survive recomposition. A later change of
    // `initialUpdate` restarts the effect below but does not reset these states.
    val status = remember { mutableStateOf(if (initialUpdate != null) UpdateState.AVAILABLE else UpdateState.CHECKING) }
    // Holds the release being offered; the manual link, size, version and changelog shown are all
    // read from it.
    val update = remember { mutableStateOf(initialUpdate) }
    // Whole percent reported by the download callback. The bar clamps it to 0..100; the label
    // beside the bar prints it raw.
    val progress = remember { mutableIntStateOf(0) }
    // Last failure message. Exceptions without a message leave it null, and each place that shows
    // it then falls back to fixed text.
    val error = remember { mutableStateOf<String?>(null) }
    // Set only when a download completes. Its being non-null is what lets the primary button
    // install instead of downloading again.
    val downloadedFile = remember { mutableStateOf<File?>(null) }

    // Without an update handed in, ask the server for one first
    LaunchedEffect(initialUpdate) {
        // A handed-in update already set the AVAILABLE state, so no network call is made.
        if (initialUpdate != null) return@LaunchedEffect
        try {
            // A null result means the server offers nothing newer, which leads to UP_TO_DATE
            // rather than to an error.
            val result = AppUpdateProvider.checkForUpdate(serverUrl)
            update.value = result
            status.value = if (result != null) UpdateState.AVAILABLE else UpdateState.UP_TO_DATE
        } catch (err: Exception) {
            // Any thrown exception, not only network ones, ends in the ERROR branch with its
            // message.
            error.value = err.message
            status.value = UpdateState.ERROR
        }
    }

    // Translucent scrim filling the screen, with the card centred on it.
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0xB8040409)),
        contentAlignment = Alignment.Center
    ) {
        // Card body: clip before background so the gradient takes the rounded shape, and border
        // before the inner padding so the outline sits on the card's edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(Brush.linearGradient(listOf(Color(0xFF171730), Color(0xFF0D0D18))))
                .border(1.dp, ThemeColors.accent.copy(alpha = 0.3f), RoundedCornerShape(26.dp))
                .padding(20.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Brush.linearGradient(listOf(ThemeColors.accentLight, ThemeColors.accentSecondary))),
                contentAlignment = Alignment.Center
            ) {
                // The glyph switches only in READY, to mark a finished download waiting for
                // install; every other state shows the download glyph.
                Icon(
                    imageVector = if (status.value == UpdateState.READY) Icons.Rounded.SystemUpdate else Icons.Rounded.Download,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = Color(0xFF0A0714)
                )
            }
            Spacer(Modifier.height(16.dp))
            // Each state draws its own content. The five update-related states share one branch
            // and differ only in small conditional parts.
            when (status.value) {
                UpdateState.CHECKING -> {
                    Text(
                        text = "Проверяем обновления",
                        color = ThemeColors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = "Соединение с сервером…",
                        color = ThemeColors.textSecondary,
                        fontSize = 11.5.sp
                    )
                    Spacer(Modifier.height(18.dp))
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = ThemeColors.accentLight,
                        strokeWidth = 2.dp
                    )
                }

                // These states all have release details to show, so they share the title,
                // changelog and button row.
                UpdateState.AVAILABLE,
                UpdateState.DOWNLOADING,
                UpdateState.DOWNLOAD_ERROR,
                UpdateState.READY,
                UpdateState.INSTALL_ERROR -> {
                    // Read once per composition; the button lambdas below capture this value for
                    // the manual link.
                    val info = update.value
                    val title = when (status.value) {
                        UpdateState.DOWNLOAD_ERROR -> "Не удалось скачать обновление"
                        UpdateState.READY -> "Готово к установке"
                        UpdateState.INSTALL_ERROR -> "Не удалось установить"
                        else -> "Доступно обновление"
                    }
                    // Only DOWNLOAD_ERROR and INSTALL_ERROR colour the title as danger; the other
                    // three use the primary text colour.
                    Text(
                        text = title,
                        color = if (status.value != UpdateState.DOWNLOAD_ERROR && status.value != UpdateState.INSTALL_ERROR) {
                            ThemeColors.textPrimary
                        } else {
                            ThemeColors.danger
                        },
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(4.dp))
                    // Missing info shows "?" as the version and falls into the unknown-size text
                    // below.
                    val version = info?.versionName ?: "?"
                    // Zero or negative counts as unknown. For example, 5_242_880 bytes divided by
                    // 1_048_576 gives 5.0, shown with one decimal in the default locale.
                    val sizeBytes = info?.sizeBytes ?: 0L
                    Text(
                        text = "ONYX " + version + " · " + (if (sizeBytes <= 0L) {
                            "размер неизвестен"
                        } else {
                            "%.1f МБ".format(sizeBytes / 1_048_576f)
                        }),
                        color = Color(0xFF8FF3FF),
                        fontSize = 10.5.sp,
                        letterSpacing = 1.2.sp
                    )
                    // Extra hint shown only after a failed download. It sits under the version
                    // line and above the changelog.
                    if (status.value == UpdateState.DOWNLOAD_ERROR) {
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = "Проверьте соединение и попробуйте снова — загрузка продолжится с того же места",
                            color = ThemeColors.danger,
                            fontSize = 11.5.sp
                        )
                    }
                    // An install failure shows the exception text when there is one, and otherwise
                    // a fixed hint about the install permission.
                    if (status.value == UpdateState.INSTALL_ERROR) {
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = error.value ?: "Разрешите установку из Onyx в настройках и попробуйте снова",
                            color = ThemeColors.danger,
                            fontSize = 11.5.sp
                        )
                    }
                    Spacer(Modifier.height(14.dp))
                    // Release notes come as one string, separated by ';' or new lines
                    val changelog = info?.changelog ?: "Улучшения стабильности и безопасности"
                    // Trimming and dropping blanks means "A; B\n\n" yields exactly two rows. A
                    // changelog made only of separators draws no rows at all.
                    changelog.split(";", "\n")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                        .forEach { line ->
                            Row(
                                modifier = Modifier.padding(vertical = 3.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = Icons.Rounded.Check,
                                    contentDescription = null,
                                    modifier = Modifier.size(15.dp),
                                    tint = ThemeColors.success
                                )
                                Spacer(Modifier.width(8.dp))
                                Text(
                                    text = line,
                                    color = Color(0xFFB4AFCB),
                                    fontSize = 11.5.sp
                                )
                            }
                        }
                    Spacer(Modifier.height(16.dp))
                    // The progress bar and percent row appear only while a download is running.
                    if (status.value == UpdateState.DOWNLOADING) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(6.dp)
                                .clip(RoundedCornerShape(50))
                                .background(Color.White.copy(alpha = 0.08f))
                        ) {
                            // The fill width is a fraction of the track. For example, 37 gives
                            // 0.37, and an out-of-range 120 is clamped to a full bar.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(progress.intValue.coerceIn(0, 100) / 100f)
                                    .height(6.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(
                                        Brush.horizontalGradient(listOf(ThemeColors.accent, ThemeColors.accentSecondary))
                                    )
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Text(
                                text = "Загрузка…",
                                color = ThemeColors.textMuted,
                                fontSize = 9.5.sp
                            )
                            // Shows the unclamped value, so it can differ from the bar if the
                            // callback reports outside 0..100.
                            Text(
                                text = "${progress.intValue}%",
                                color = ThemeColors.textMuted,
                                fontSize = 9.5.sp
                            )
                        }
                        Spacer(Modifier.height(14.dp))
                    }
                    // After either kind of failure, a fallback lets the user open the package link
                    // outside the app.
                    if (status.value == UpdateState.DOWNLOAD_ERROR || status.value == UpdateState.INSTALL_ERROR) {
                        SecondaryButton(
                            "Скачать вручную",
                            {
                                // Taken from the captured `info`. With no URL the tap does
                                // nothing.
                                val url = info?.downloadUrl
                                if (url != null) {
                                    // NEW_TASK is added so the view intent can start from a
                                    // non-Activity context.
                                    context.startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    )
                                }
                            },
                            Modifier.fillMaxWidth(),
                            height = 46.dp
                        )
                        Spacer(Modifier.height(9.dp))
                    }
                    // Both buttons take weight 1, so they split the row equally with a 9dp gap.
                    Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
                        SecondaryButton("Позже", onDismiss, Modifier.weight(1f), height = 46.dp)
                        // The label follows the state, but the action is decided separately in the
                        // click handler from `downloadedFile` and `status`.
                        val primaryLabel = when (status.value) {
                            UpdateState.DOWNLOADING -> "Загрузка…"
                            UpdateState.DOWNLOAD_ERROR -> "Повторить"
                            UpdateState.READY -> "Установить"
                            UpdateState.INSTALL_ERROR -> "Повторить"
                            else -> "Обновить"
                        }
                        PrimaryButton(
                            primaryLabel,
                            {
                                // Install is chosen only when a file exists and the state is READY
                                // or INSTALL_ERROR. In AVAILABLE or DOWNLOAD_ERROR the tap starts
                                // a fresh download, even if an older file is present.
                                val file = downloadedFile.value
                                if (file != null && (status.value == UpdateState.READY || status.value == UpdateState.INSTALL_ERROR)) {
                                    try {
                                        // A throw here keeps the file, so the next tap in
                                        // INSTALL_ERROR tries the install again without
                                        // re-downloading.
                                        AppUpdateProvider.install(context, file)
                                    } catch (err: Exception) {
                                        error.value = err.message
                                        status.value = UpdateState.INSTALL_ERROR
                                    }
                                } else {
                                    // `update.value` is null only when no release is known; the
                                    // tap then does nothing.
                                    val target = update.value
                                    if (target != null) {
                                        scope.launch {
                                            // Set first inside the coroutine. This shows the bar
                                            // and disables this button, so a second download
                                            // cannot be started while one runs.
                                            status.value = UpdateState.DOWNLOADING
                                            error.value = null
                                            try {
                                                // Suspends until the file is ready. The lambda
                                                // writes each reported percent into `progress`,
                                                // which recomposes the bar.
                                                val apk = AppUpdateProvider.download(context, target) { percent ->
                                                    progress.intValue = percent
                                                }
                                                // The file is stored before READY is set, so the
                                                // install branch never sees READY with a null file.
                                                downloadedFile.value = apk
                                                status.value = UpdateState.READY
                                            } catch (err: Exception) {
                                                error.value = err.message
                                                status.value = UpdateState.DOWNLOAD_ERROR
                                            }
                                        }
                                    }
                                }
                            },
                            Modifier.weight(1f),
                            enabled = status.value != UpdateState.DOWNLOADING,
                            height = 46.dp
                        )
                    }
                }

                // Reached only when the check returned no release. The version line shows fixed
                // text, not a value read at runtime.
                UpdateState.UP_TO_DATE -> {
                    Text(
                        text = "Установлена последняя версия",
                        color = ThemeColors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = "ONYX 4.8.5 · build 224",
                        color = Color(0xFF8FF3FF),
                        fontSize = 10.5.sp,
                        letterSpacing = 1.2.sp
                    )
                    Spacer(Modifier.height(18.dp))
                    PrimaryButton("Закрыть", onDismiss, Modifier.fillMaxWidth(), height = 46.dp)
                }

                // The check failed. The message comes from the caught exception, with fallback
                // text when it has none.
                UpdateState.ERROR -> {
                    Text(
                        text = "Не удалось проверить",
                        color = ThemeColors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = error.value ?: "Ошибка",
                        color = ThemeColors.danger,
                        fontSize = 11.5.sp
                    )
                    Spacer(Modifier.height(18.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
                        SecondaryButton("Закрыть", onDismiss, Modifier.weight(1f), height = 46.dp)
                        PrimaryButton(
                            "Повторить",
                            {
                                // Repeats the same steps as the initial effect. It goes back
                                // through CHECKING, so the spinner shows while the request runs,
                                // then lands on AVAILABLE, UP_TO_DATE or ERROR.
                                scope.launch {
                                    status.value = UpdateState.CHECKING
                                    try {
                                        val result = AppUpdateProvider.checkForUpdate(serverUrl)
                                        update.value = result
                                        status.value = if (result != null) UpdateState.AVAILABLE else UpdateState.UP_TO_DATE
                                    } catch (err: Exception) {
                                        error.value = err.message
                                        status.value = UpdateState.ERROR
                                    }
                                }
                            },
                            Modifier.weight(1f),
                            height = 46.dp
                        )
                    }
                }
            }
        }
    }
}
