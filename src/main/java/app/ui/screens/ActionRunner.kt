/*
 * Bundles several no-argument UI callbacks into one invokable class. kind picks the branch, and
 * argument and value hold captured state that each branch casts to the types it expects. Any kind
 * without its own branch opens the update link.
 */
package app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import com.google.firebase.messaging.FirebaseMessaging
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import app.chat2.UpdateInfo
import app.theme.CornerStyle
import app.theme.ThemeState

/**
 * Единый тип колбэков (всё — «действие без аргументов»).
 * [kind] — что делать; [argument] и [value] — захваченное состояние.
 */
class ActionRunner(
    private val kind: Int,
    private val argument: Any?,
    private val value: Any?
) : () -> Unit {

    /**
     * Kind 8 has no branch of its own, so invoke takes the else path and opens the update's
     * download link using the context.
     */
    constructor(update: UpdateInfo?, scope: ColumnScope, context: Context) : this(8, context, update)

    override fun invoke() {
        when (kind) {
            0 -> run {
                // ссылка вида <сервер>/i/<код>
                val startCode = value as AdminInviteUi
                // With active server S and invite code C, this yields S/i/C, which is then copied
                // using the context.
                val link = SessionStore.getActiveServer() + "/i/" + startCode.code
                ClipboardUtil.copy(argument as Context, link)
            }
            1 -> run {
                (value as MutableState<SelectedItem?>).value = (argument as SelectedItem)
            }
            2 -> run {
                val user = value as AdminUserUi
                val onDeleteUser = argument as (String, String) -> Unit
                (onDeleteUser).invoke(user.id, user.username)
            }
            3 -> run {
                (argument as (Any?) -> Unit)(value)
            }
            4 -> run { // выбрать форму углов и сбросить ручной радиус
                ThemeState.shape.value = value as CornerStyle
                // -1 marks that no manual radius is set, so the chosen shape tile shows as active;
                // prefs are saved only after both writes.
                ThemeState.bubbleRadius.value = -1
                ThemeState.savePrefs(argument as Context)
            }
            5 -> run {
                // A message without media returns from invoke, so the callback is not called.
                val st = (argument as MessageUi).media ?: return
                (value as (MediaInfo) -> Unit)(st)
            }
            6 -> run { // сбросить флаг и запустить выбор изображений и видео
                (value as MutableState<Boolean>).value = false
                (argument as ActivityResultLauncher<Array<String>>).launch(arrayOf("image/*", "video/*"))
            }
            7 -> run { // выход: отозвать push-токен, очистить сессию, вызвать колбэк
                val prefs = argument as Context
                val cachedStatic = prefs.getSharedPreferences("onyx_fcm", Context.MODE_PRIVATE).getString("token", null)
                val authToken = SessionStore.getToken()
                val base = SessionStore.getActiveServer()
                // Unregistering needs both tokens. It runs on a new thread with its errors
                // swallowed, so logout neither waits on the network nor fails because of it.
                // Server and token are read before the session is cleared below.
                if (!cachedStatic.isNullOrBlank() && !authToken.isNullOrBlank()) {
                    Thread { runCatching { OnyxApiClient.unregisterPush(base, authToken, "fcm:$cachedStatic") } }.start()
                }
                // The cached token is removed whether or not unregistering was attempted.
                prefs.getSharedPreferences("onyx_fcm", Context.MODE_PRIVATE).edit().remove("token").apply()
                runCatching { FirebaseMessaging.getInstance().deleteToken() }
                SessionStore.clearSession()
                (value as () -> Unit)()
            }
            else -> run {
                // открыть ссылку обновления во внешнем приложении
                val url = (value as UpdateInfo?)?.downloadUrl?.takeIf { !it.isBlank() } ?: return
                // A null or blank URL has already returned. NEW_TASK lets a non-Activity context
                // start the viewer, and failures such as no matching app are swallowed.
                runCatching {
                    (argument as Context).startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        }
    }
}
