package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

val ContactUi.name: String get() = username

/**
 * ChatListBuilder kind 2 once the microphone permission is granted: StartRecordingJob starts the
 * recorder into recorder, sets recording and the start time.
 */
@Suppress("UNCHECKED_CAST")
fun OnGrantedAction(context: Context, recorder: MutableState<*>, recording: MutableState<*>, startTime: MutableLongState): suspend CoroutineScope.() -> Unit =
    StartRecordingJob(context, recorder, recording, startTime, null) as suspend CoroutineScope.() -> Unit

/**
 * An incoming contact request (item, a IncomingRequest): ✓ accepts it and hands the new chat to
 * onOpenChat(chat id, username, false), ✕ declines it (IncrementCounterAction); both bump reload.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ContactRequestItem(item: Any?, scope: CoroutineScope, token: String, onOpenChat: Function3<Any?, Any?, Any?, Any?>, reload: MutableIntState) {
    val request = item as IncomingRequest
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("@" + request.username, Modifier.weight(1f), color = ThemeColors.errorColor, fontSize = 13.sp)
        Text("✓", Modifier.clickable {
            scope.launch {
                val accepted = withContext(Dispatchers.IO, AcceptContactRequestAction(token, request, null) as suspend CoroutineScope.() -> Result<JSONObject>)
                accepted.getOrNull()?.let { onOpenChat(it.optString("chat_id"), request.username, false) }
                reload.intValue++
            }
        }.padding(8.dp), color = ThemeColors.borderColor)
        Text("✕", Modifier.clickable { scope.launch(block = IncrementCounterAction(token, request, reload)) }.padding(8.dp), color = ThemeColors.textColor)
    }
}

/** A contact in the picker: tinted while it is in selected; a tap makes it the selection. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun ContactPickerItem(item: ContactUi, selected: Set<Any?>, selection: MutableState<Any?>, trailing: MutableState<*>) {
    Text(
        "@" + item.name,
        Modifier.fillMaxWidth()
            .background(if (item in selected) ThemeColors.accent.copy(alpha = 0.12f) else Color.Transparent)
            .clickable { selection.value = item }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        color = ThemeColors.textColor,
        fontSize = 13.sp,
    )
}
