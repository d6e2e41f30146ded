/*
 * Builds the profile screen in Compose: a header, the user's avatar and name, role and status
 * badges, and a card of setting rows and switches, followed by dialogs for exporting history and
 * setting a PIN. SettingRow and SettingToggle draw the same tinted icon tile and two-line text,
 * and differ only in the trailing control and in what is clickable. ProfileScreen keeps its screen
 * state in remembered Compose state, reads identity and lock settings from SessionStore, and hands
 * picked URIs to coroutines that upload an avatar or export history. The export flow runs in a
 * fixed order: the password dialog stores the typed value, closes, and then opens the document
 * picker, whose callback uses that stored value.
 */
package app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.Archive
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.ArrowForwardIos
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.SessionStore
import app.theme.ThemeColors
import app.theme.iconButtonGhost
import app.theme.onyxAvatar
import app.theme.onyxPill
import kotlinx.coroutines.launch

/**
 * Экран профиля: шапка, аватар, бейджи и карточка настроек.
 * Иконка «Назад» — стрелка влево iOS (Rounded.ArrowBackIosNew).
 */
@Composable
@JvmName("SettingRow")
fun SettingRow(
    icon: ImageVector, title: String, subtitle: String,
    tint: Color = ThemeColors.accent, trailing: String? = null, onClick: () -> Unit = {}
) {
    // The whole row is the click target, so tapping the text or the icon calls onClick; a row
    // built without onClick still reacts to taps but runs the empty default lambda.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        // One tint colour is applied at three strengths, 0.14 alpha for the tile fill, 0.22 for
        // its border and 0.95 for the icon, so a single argument colours the whole tile.
        Box(Modifier.size(34.dp).clip(RoundedCornerShape(11.dp)).background(tint.copy(alpha = 0.14f)).border(1.dp, tint.copy(alpha = 0.22f), RoundedCornerShape(11.dp)), contentAlignment = Alignment.Center) { Icon(icon, null, Modifier.size(17.dp), tint = tint.copy(alpha = 0.95f)) }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text all leftover width, which pushes the pill or chevron to the
        // right edge.
        Column(Modifier.weight(1f)) {
            Text(title, color = ThemeColors.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = ThemeColors.mutedText, fontSize = 10.5.sp)
        }
        // A non-null trailing string replaces the forward chevron with a pill; for example, the
        // updates row passes "1.1.0" and shows a pill, while rows that leave trailing null show
        // the chevron.
        if (trailing != null) onyxPill(trailing, Color(0xFFD6CCFF), ThemeColors.accent.copy(alpha = 0.14f), borderColor = ThemeColors.accent.copy(alpha = 0.4f), fontSize = 9)
        else Icon(Icons.Rounded.ArrowForwardIos, null, Modifier.size(13.dp), tint = ThemeColors.mutedText)
    }
}

/**
 * Uses the same layout as SettingRow but ends in a Switch, and the row itself is not clickable, so
 * only the switch changes the value. The switch is fully controlled: it shows the checked value
 * passed in, so if onCheckedChange does not update the caller's state the switch stays where it
 * was, and the lock toggle below relies on this.
 */
@Composable
@JvmName("SettingToggle")
fun SettingToggle(icon: ImageVector, title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, tint: Color = ThemeColors.accent) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(34.dp).clip(RoundedCornerShape(11.dp)).background(tint.copy(alpha = 0.14f)).border(1.dp, tint.copy(alpha = 0.22f), RoundedCornerShape(11.dp)), contentAlignment = Alignment.Center) { Icon(icon, null, Modifier.size(17.dp), tint = tint.copy(alpha = 0.95f)) }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = ThemeColors.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = ThemeColors.mutedText, fontSize = 10.5.sp)
        }
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedTrackColor = ThemeColors.accent,
                checkedThumbColor = Color.White,
                uncheckedTrackColor = Color.White.copy(alpha = 0.08f),
                uncheckedBorderColor = Color.Transparent,
                uncheckedThumbColor = ThemeColors.secondaryText
            )
        )
    }
}

/**
 * Navigation is delegated to the callbacks; the lock, avatar and export flows are handled inside
 * this function.
 */
@Composable
fun ProfileScreen(onBack: () -> Unit, onAdmin: () -> Unit, onUpdate: () -> Unit, onLogout: () -> Unit, onDiagnostics: () -> Unit, onPalette: () -> Unit) {
    // The initializer runs once while the screen stays in composition, so the switch shows the
    // stored lock state from when the screen opened and afterwards changes only through this
    // screen's own handlers.
    var lockOn by remember { mutableStateOf(SessionStore.isLockEnabled()) }
    var pinSetup by remember { mutableStateOf(false) }
    var exportDialog by remember { mutableStateOf(false) }
    // The state object is kept alongside the delegate so PasswordFieldContent can receive it and
    // write the typed password, while the confirm button reads aliasTrigger to check its length.
    val aliasTriggerState = remember { mutableStateOf("") }; var aliasTrigger by aliasTriggerState
    var aliasName by remember { mutableStateOf<String?>(null) }
    // Holds the password copied at confirm time; the document picker callback reads it later,
    // after the dialog that owned the field has closed.
    var pendingProfileAction by remember { mutableStateOf("") }
    val context = androidx.compose.ui.platform.LocalContext.current
    // Coroutines launched in this scope are cancelled when ProfileScreen leaves composition, so an
    // upload or export still running when the user navigates away is cancelled with it.
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    // A null uri means no document was created, and nothing happens; otherwise the export runs
    // with the chosen uri and the saved password, and its result is stored in aliasName for
    // display under the version line.
    val profileDocumentPicker = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        if (uri != null) scope.launch { aliasName = HistoryExport.export(context, uri, pendingProfileAction) }
    }

    // Версия аватара в URL сбрасывает кэш изображения после загрузки.
    var avatarVersion by remember { mutableStateOf(0) }
    // While true, the hint under the avatar shows the loading text instead of the tap instruction.
    var avatarLoading by remember { mutableStateOf(false) }
    // A null uri, when no image was chosen, leaves both the loading flag and the version
    // untouched.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            avatarLoading = true
            scope.launch {
                AvatarUpload.upload(context, uri)
                // Incrementing only after the upload call returns changes the URL, for example
                // from ?v=0 to ?v=1, so the new image is requested only once the upload has
                // finished.
                avatarVersion++
                avatarLoading = false
            }
        }
    }

    // Kept only in remembered state and never written to SessionStore, so it starts as true each
    // time the screen enters composition.
    var hidePreviews by remember { mutableStateOf(true) }
    var reservedToggle by remember { mutableStateOf(true) }

    // The outer column keeps the header fixed below the status bar; only the inner column scrolls.
    Column(
        Modifier.fillMaxSize().statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Шапка: «Назад», заголовок, для владельца — вход в админку.
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            iconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Text("Профиль", modifier = Modifier.weight(1f), color = ThemeColors.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // The role is read on each recomposition, and only the exact string "owner" shows the
            // admin shortcut; the same check gates the OWNER badge below.
            if (SessionStore.getRole() == "owner") iconButtonGhost(Icons.Rounded.Shield, onAdmin, tone = ThemeColors.highlight)
        }

        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).navigationBarsPadding(), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(8.dp))
            // Тап по аватару — выбор нового фото профиля.
            Box(Modifier.clickable { avatarPicker.launch("image/*") }, contentAlignment = Alignment.TopStart) {
                // Without a user id the URL is null and the avatar gets no image address; for id
                // 42 and version 1 the URL is "/api/avatars/42?v=1".
                val myAvatarUrl = SessionStore.getUserId()?.let { "/api/avatars/$it?v=$avatarVersion" }
                // The letter is the first character of the username, uppercased, so "alice" gives
                // "A"; a null username gives "?".
                onyxAvatar((SessionStore.getUsername() ?: "?").take(1).uppercase(), 96.dp, avatarUrl = myAvatarUrl)
            }
            Spacer(Modifier.height(6.dp))
            Text(if (avatarLoading) "Загрузка…" else "Нажмите на аватар, чтобы изменить", color = ThemeColors.mutedText, fontSize = 10.sp)
            Spacer(Modifier.height(14.dp))
            Text(SessionStore.getUsername() ?: "—", color = ThemeColors.text, fontSize = 19.sp, fontWeight = FontWeight.Bold)
            // With a null username this reads "@ · в сети".
            Text("@${SessionStore.getUsername() ?: ""} · в сети", color = ThemeColors.secondaryText, fontSize = 12.sp)
            Spacer(Modifier.height(12.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                if (SessionStore.getRole() == "owner") {
                    onyxPill("OWNER", Color(0xFFD6CCFF), ThemeColors.accent.copy(alpha = 0.14f), Icons.Rounded.Shield, ThemeColors.accent.copy(alpha = 0.4f), 9)
                }
                onyxPill("E2EE", Color(0xFFA8F1FF), ThemeColors.accentWarm.copy(alpha = 0.10f), Icons.Rounded.Lock, ThemeColors.accentWarm.copy(alpha = 0.36f), 9)
                onyxPill("1 устройство", ThemeColors.secondaryText, icon = Icons.Rounded.Check, fontSize = 9)
            }
            Spacer(Modifier.height(20.dp))

            // Clipping before the border and background keeps the fill inside the rounded corners,
            // so all the rows below share one rounded card.
            Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp).clip(RoundedCornerShape(20.dp)).border(1.dp, ThemeColors.cardBorder, RoundedCornerShape(20.dp)).background(Color.White.copy(alpha = 0.025f))) {
                // Turning the switch on only opens the PIN dialog, and lockOn stays false until a
                // PIN is confirmed, so the controlled switch does not move if the dialog is
                // dismissed. Turning it off takes effect and is saved at once, with no dialog.
                SettingToggle(icon = Icons.Rounded.Key, title = "Блокировка приложения", subtitle = "PIN и биометрия", checked = lockOn, onCheckedChange = { on ->
                    if (on) pinSetup = true else { lockOn = false; SessionStore.setLockEnabled(false) }
                })
                SettingToggle(icon = Icons.Rounded.Notifications, title = "Скрывать превью уведомлений", subtitle = "Текст не виден в push", checked = hidePreviews, onCheckedChange = { hidePreviews = it }, tint = ThemeColors.accentWarm)
                SettingRow(icon = Icons.Rounded.Palette, title = "Оформление", subtitle = "Палитра, форма облака, толщина обводки", tint = ThemeColors.accentWarm, onClick = onPalette)
                // This row passes no onClick, so a tap runs the empty default handler.
                SettingRow(icon = Icons.Rounded.Archive, title = "Хранилище", subtitle = "412 МБ · кэш медиа", tint = ThemeColors.accentWarm)
                SettingRow(icon = Icons.Rounded.Download, title = "Обновления", subtitle = "Установлена 4.8.5", tint = ThemeColors.accentAlert, trailing = "1.1.0", onClick = onUpdate)
                SettingRow(icon = Icons.Rounded.Info, title = "О приложении", subtitle = "Onyx Chat · Signal Protocol")
                SettingRow(icon = Icons.Rounded.Info, title = "Диагностика", subtitle = "Ключи, шифрование, ошибки", tint = ThemeColors.danger, onClick = onDiagnostics)
                // Экспорт истории открывает диалог с паролем.
                SettingRow(icon = Icons.Rounded.Download, title = "Экспорт истории", subtitle = "Зашифрованный файл с паролем", tint = ThemeColors.accentWarm, onClick = { exportDialog = true })
                // Выход из аккаунта
                SettingRow(icon = Icons.AutoMirrored.Rounded.Logout, title = "Выйти", subtitle = "Завершить сессию на этом устройстве", tint = ThemeColors.accentAlert, onClick = ActionRunner(7, context, onLogout))
            }

            Spacer(Modifier.height(18.dp))
            Text("ONYX CHAT 4.8.5 · BUILD 224", color = ThemeColors.mutedText, fontSize = 9.5.sp, letterSpacing = 1.4.sp)
            // Shown only after an export callback has set aliasName.
            if (aliasName != null) Text(aliasName ?: "", color = ThemeColors.accentWarm, fontSize = 10.5.sp, modifier = Modifier.padding(top = 10.dp))
            Spacer(Modifier.height(20.dp))
        }
    }

    // The dialog is composed only while exportDialog is true; dismissing it clears the flag and
    // leaves the typed password in aliasTriggerState.
    if (exportDialog) AlertDialog(
        onDismissRequest = { exportDialog = false },
        confirmButton = {
            ConfirmButton(enabled = aliasTrigger.length >= 6) {
                // The copy must happen before launch because the picker result arrives later in a
                // separate callback that reads pendingProfileAction, not the field. The button is
                // enabled only for six or more characters, so "abcde" keeps it disabled and
                // "abcdef" enables it.
                pendingProfileAction = aliasTrigger
                exportDialog = false
                // The string is the file name suggested in the system picker, paired with the
                // application/octet-stream type given to CreateDocument above.
                profileDocumentPicker.launch("onyx-backup.json")
            }
        },
        dismissButton = { CancelButton { exportDialog = false }() },
        title = { ProfileComposables.exportHistoryTitle(currentComposer, 0) }, text = { PasswordFieldContent(aliasTriggerState) }, containerColor = ThemeColors.surfaceAlt
    )
    // Задание PIN при включении блокировки
    if (pinSetup) PinSetupDialog({ pinSetup = false }) { pin -> SessionStore.setPin(pin); lockOn = true; pinSetup = false }
}

/** Диалог задания PIN локальной блокировки. */
@Composable
fun PinSetupDialog(onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    // The PIN being typed lives here, so it survives recompositions but is discarded when
    // ProfileScreen stops composing the dialog, which gives an empty field each time the dialog
    // opens. PinSetupColumn and PinSetupDialogContent both receive this same state object.
    val pin = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { ProfileComposables.pinLabel(currentComposer, 0) },
        text = { PinSetupColumn(pin)() },
        confirmButton = { PinSetupDialogContent(onConfirm, pin) },
        dismissButton = { CancelButton(onDismiss)() },
        containerColor = ThemeColors.surfaceAlt
    )
}
