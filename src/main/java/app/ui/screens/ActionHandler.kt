/*
 * Turns three kinds of screen tap into one invokable handler: the PIN keypad, the sign-up form and
 * the update card. Each public constructor fixes the kind and packs its arguments into the same
 * generic slots, and invoke casts them back by kind. The keypad edits a four-character entry or
 * opens a biometric prompt, the form validates its fields before launching a submission, and the
 * update card either starts a download or installs the downloaded file, depending on the current
 * status. All state is Compose MutableState passed in by the caller, so every write here
 * recomposes that screen.
 */
package app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.chat2.ApkUpdater
import app.chat2.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

// Click handler shared by the PIN keypad (kind 0), the sign-up form (kind 1) and the update card (kind 2)
@Suppress("UNCHECKED_CAST")
internal class ActionHandler private constructor(
    private val kind: Int,
    private val scope: Any?,
    private val context: Any?,
    private val busy: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val input: Any?,
    private val entered: MutableState<Any?>,
    private val nameState: MutableState<Any?>,
) : () -> Unit {

    /**
     * Update card: the update info goes in busy, the status in error, the progress in input, the
     * message in entered and the downloaded file in nameState.
     */
    constructor(
        scope: CoroutineScope,
        context: Context,
        rowScope: RowScope,
        updateState: MutableState<UpdateInfo?>,
        statusState: MutableState<UpdateState>,
        progressState: MutableIntState,
        messageState: MutableState<String?>,
        fileState: MutableState<File?>,
    ) : this(
        2,
        scope,
        context,
        updateState as MutableState<Any?>,
        statusState as MutableState<Any?>,
        progressState,
        messageState as MutableState<Any?>,
        fileState as MutableState<Any?>,
    )

    /**
     * Sign-up form: the password state sits in the context slot and the completion callback in
     * input.
     */
    constructor(
        scope: CoroutineScope,
        busy: MutableState<Boolean>,
        error: MutableState<String?>,
        entered: MutableState<String>,
        nameState: MutableState<String>,
        passwordState: MutableState<String>,
        onDone: () -> Unit,
    ) : this(
        1,
        scope,
        passwordState,
        busy as MutableState<Any?>,
        error as MutableState<Any?>,
        onDone,
        entered as MutableState<Any?>,
        nameState as MutableState<Any?>,
    )

    /**
     * Keypad: the key label sits in the scope slot, the error flag in busy, the disabled flag in
     * error, the unlock callback in input and the auth state in nameState.
     */
    constructor(
        key: String,
        context: Context,
        rowScope: RowScope,
        errorFlagState: MutableState<Boolean>,
        disabledState: MutableState<Boolean>,
        entered: MutableState<String>,
        onUnlock: () -> Unit,
        authState: MutableState<*>,
    ) : this(
        0,
        key,
        context,
        errorFlagState as MutableState<Any?>,
        disabledState as MutableState<Any?>,
        onUnlock,
        entered as MutableState<Any?>,
        authState as MutableState<Any?>,
    )

    override fun invoke() {
        when (kind) {
            0 -> {
                // Any key press clears the error flag, even while the keypad is disabled.
                busy.value = false
                if (!(error.value as Boolean)) {
                    val key = scope as String
                    // Key labels are compared as strings, so "DEL" and "BIO" must match exactly,
                    // and every other label is appended as typed.
                    if (key == "DEL") {
                        if ((entered.value as String).isNotEmpty()) {
                            entered.value = (entered.value as String).dropLast(1)
                        }
                    } else if (key == "BIO") {
                        // The prompt needs a FragmentActivity, so with any other context the key
                        // does nothing.
                        val activity = context as? FragmentActivity
                        if (activity != null) {
                            // runCatching swallows any exception from building or showing the
                            // prompt, so a failing biometric setup leaves the keypad as it was.
                            runCatching {
                                // The unlock callback and the auth state go to BiometricCallback,
                                // which receives the prompt's result.
                                val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), BiometricCallback(input as () -> Unit, nameState, 0))
                                val info = BiometricPrompt.PromptInfo.Builder()
                                    .setTitle("Onyx")
                                    .setSubtitle("Разблокировка")
                                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                                    .setNegativeButtonText("Отмена")
                                    .build()
                                prompt.authenticate(info)
                            }
                        }
                    } else if ((entered.value as String).length < 4) {
                        entered.value = (entered.value as String) + key
                    }
                }
            }
            1 -> {
                // A tap during a submission in flight is ignored.
                if (!(busy.value as Boolean)) {
                    // The old error is cleared first. The checks run in order and only the first
                    // failure is shown, so a 7-character code with a short username reports only
                    // the code error.
                    error.value = null
                    when {
                        (entered.value as String).length != 8 -> error.value = "Код должен быть 8 символов"
                        (nameState.value as String).length < 3 -> error.value = "Username слишком короткий"
                        (context as MutableState<String>).value.length < 8 -> error.value = "Пароль минимум 8 символов"
                        else -> {
                            // busy is set before the launch so that a second tap is rejected
                            // before the coroutine runs.
                            busy.value = true
                            (scope as CoroutineScope).launch {
                                AuthSubmitAction(
                                    entered as MutableState<String>,
                                    nameState as MutableState<String>,
                                    context as MutableState<String>,
                                    busy as MutableState<Boolean>,
                                    input as () -> Unit,
                                    error as MutableState<String?>,
                                ).submit()
                            }
                        }
                    }
                }
            }
            else -> {
                // With no update info, the tap does nothing.
                val info = busy.value as UpdateInfo?
                if (info != null) {
                    // Branching on ordinals means reordering UpdateState changes which action a
                    // tap runs.
                    val ordinal = (error.value as UpdateState).ordinal
                    val appContext = context as Context
                    // Ordinals 1 and 3 start a download, 4 and 5 install the downloaded file
                    if (ordinal != 1 && ordinal != 3) {
                        if (ordinal == 4 || ordinal == 5) {
                            val apk = nameState.value as File?
                            if (apk != null) {
                                // Without install permission, the tap only opens this app's
                                // unknown-sources settings page, and the user must tap again after
                                // granting it.
                                if (!appContext.packageManager.canRequestPackageInstalls()) {
                                    appContext.startActivity(
                                        Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + appContext.packageName))
                                    )
                                } else {
                                    // The old message is cleared before each install attempt.
                                    entered.value = null
                                    val result = runCatching {
                                        // The session install is tried first; any failure is
                                        // logged and the fallback is run, and only an exception
                                        // from the fallback reaches result.
                                        try {
                                            ApkUpdater.installWithSession(appContext, apk)
                                        } catch (e: Throwable) {
                                            Log.e("OnyxInstall", "package installer session failed", e)
                                            ApkUpdater.installFallback(appContext, apk)
                                        }
                                    }
                                    val e = result.exceptionOrNull()
                                    if (e != null) {
                                        // The error text uses the exception's message, or a
                                        // generic text when it has none.
                                        entered.value = "Не удалось установить: " + (e.message ?: "неизвестная ошибка")
                                        error.value = UpdateState.INSTALL_ERROR
                                    }
                                }
                            } else if (error.value as UpdateState == UpdateState.INSTALL_ERROR) {
                                error.value = UpdateState.AVAILABLE
                            }
                        }
                    } else {
                        // The status, progress and message are reset before the launch, so the
                        // card shows a fresh download at once.
                        error.value = UpdateState.DOWNLOADING
                        val progress = input as MutableIntState
                        progress.intValue = 0
                        entered.value = null
                        (scope as CoroutineScope).launch {
                            // The download action gets the progress, file, status and message
                            // states that the card reads.
                            DownloadUpdateAction(
                                appContext,
                                info,
                                progress,
                                nameState as MutableState<File?>,
                                error as MutableState<UpdateState>,
                                entered as MutableState<String?>,
                            )
                        }
                    }
                }
            }
        }
    }
}
