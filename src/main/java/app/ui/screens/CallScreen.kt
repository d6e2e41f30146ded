package app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.CallEnd
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.MicOff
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.livekit.android.compose.local.RoomScope
import io.livekit.android.compose.state.rememberParticipants
import io.livekit.android.compose.ui.VideoTrackView
import io.livekit.android.room.Room
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import app.chat2.SessionStore
import app.theme.LetterAvatar
import app.theme.ThemeColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Экран звонка:
 *  - исходящий: [connecting]=true — звонок создаётся, затем подключение к комнате LiveKit;
 *  - входящий: [connecting]=false — кнопки "принять" / "отклонить".
 * После подключения показывается комната LiveKit с кнопками микрофона и завершения.
 */
@Composable
fun CallScreen(chatId: String, peerName: String, connecting: Boolean, callId: String?, onEnd: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val token = SessionStore.token.orEmpty()

    // Shadows the parameter. An incoming call starts with the id it was given; an outgoing one
    // gets its id only after start succeeds.
    var callId by remember { mutableStateOf(callId) }
    var session by remember { mutableStateOf<CallSession?>(null) }
    // Outgoing calls start with inCall=true, so the status screen shows only "Отмена"; incoming
    // calls show decline/accept until accepted.
    var inCall by remember { mutableStateOf(connecting) }
    var status by remember { mutableStateOf(if (connecting) "Подключение…" else "Входящий звонок") }
    var elapsed by remember { mutableIntStateOf(0) }
    var muted by remember { mutableStateOf(false) }

    // Исходящий звонок: создаём его и подключаемся к комнате.
    LaunchedEffect(Unit) {
        if (connecting) {
            runCatching { CallsRepository.start(token, chatId) }
                .onSuccess { result ->
                    if (result.ok) {
                        callId = result.id
                        // Runs in the screen's scope rather than the effect's. If livekit returns
                        // null, session stays null and the status screen remains.
                        scope.launch {
                            CallsRepository.livekit(token, result.id)?.let { session = it }
                        }
                    } else {
                        status = "Ошибка: ${result.error}"
                    }
                }
                .onFailure { status = "Ошибка связи" }
        }
    }

    // Поллинг статуса как страховка, если WS-событие call.ended потерялось.
    LaunchedEffect(Unit) {
        // The first check runs only after 15 s. A failed request gives null and is skipped, so
        // only an explicit "not active" answer ends the screen.
        while (true) {
            delay(15_000)
            val st = runCatching { CallsRepository.active(token) }.getOrNull()
            if (st != null && !st.active) { onEnd(); break }
        }
    }

    // Принимаем WS-события о завершении нашего звонка.
    LaunchedEffect(callId) {
        // Keyed on callId so the collector restarts once an outgoing call receives its id; before
        // that the comparison uses the old value.
        SessionStore.wsCalls.collectLatest { e ->
            when (e.type) {
                "call.ended", "call.gone" -> {
                    if (e.callId == callId) onEnd()
                }
            }
        }
    }

    // Таймер после подключения
    LaunchedEffect(session) {
        if (session != null) {
            var start = System.currentTimeMillis()
            // Elapsed time comes from the wall clock, not from counting ticks, so delay drift does
            // not accumulate. For example, 125 400 ms since start gives 125. A new session
            // restarts the count from zero.
            while (true) { delay(1000); elapsed = ((System.currentTimeMillis() - start) / 1000).toInt() }
        }
    }

    // Перезапуск при переключении микрофона; LiveKit сам реагирует на смену audio.
    LaunchedEffect(muted) { }

    // Ends the call on the server only when an id is known, but always leaves the screen.
    // ClickAction kind 0 saves the id as last_ended_call (the incoming-call poller skips it) and ends the call.
    BackHandler { ClickAction(onEnd, mutableStateOf(callId), token, 0).invoke() }

    // Copied into a local val so the delegated state can be smart-cast to non-null.
    val current = session
    if (current != null) {
        // Подключились → прямо в LiveKit-комнату. UI: видео удалённого, мини-видео себя,
        // маленькие кнопки микрофон + завершить.
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // The mic toggle reaches LiveKit only through this audio flag.
            RoomScope(
                url = current.url, token = current.token,
                audio = !muted, video = true, connect = true,
            ) { room ->
                InCallContent(room, peerName = peerName, elapsedSeconds = elapsed, modifier = Modifier.fillMaxSize(), onEnd = onEnd)
            }
            // Кнопки управления — снизу поверх рендера комнаты
            Row(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                    .navigationBarsPadding().padding(bottom = 28.dp),
                horizontalArrangement = Arrangement.spacedBy(22.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier.size(58.dp).clip(CircleShape)
                    .background(if (muted) Color(0xFF3A3A55) else Color.White.copy(alpha = 0.16f))
                    .clickable { muted = !muted },
                    contentAlignment = Alignment.Center) {
                    Icon(if (muted) Icons.Rounded.MicOff else Icons.Rounded.Mic,
                        contentDescription = "Микрофон", modifier = Modifier.size(24.dp), tint = Color.White)
                }
                Box(modifier = Modifier.size(68.dp).clip(CircleShape)
                    .background(Color(0xFFE11D48)).clickable { MediaPlayerAction(current, onEnd, null, token, chatId, 1).invoke() },
                    contentAlignment = Alignment.Center) {
                    Icon(Icons.Rounded.CallEnd, contentDescription = "Завершить", modifier = Modifier.size(30.dp), tint = Color.White)
                }
            }
        }
        // Once connected, the status screen below must not be drawn.
        return
    }

    // Экран статуса (до подключения).
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF05050A))) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // take(1) on an empty name gives an empty letter rather than failing.
            LetterAvatar(peerName.take(1).uppercase(), 120.dp)
            Spacer(Modifier.height(18.dp))
            Text(peerName, color = ThemeColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(6.dp))
            Text(status, color = ThemeColors.textSecondary, fontSize = 12.sp)
            Spacer(Modifier.height(28.dp))
            if (!inCall) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                    CircleButton(if (muted) Icons.Rounded.MicOff else Icons.Rounded.Mic, color = Color(0xFF2A2A40), label = if (muted) "Вкл. мик." else "Выкл. мик.", onClick = { muted = !muted })
                    CircleButton(Icons.Rounded.CallEnd, color = Color(0xFFE11D48), label = "Отклонить", onClick = { ClickAction(onEnd, mutableStateOf(callId), token, 0).invoke() })
                    CircleButton(Icons.Rounded.Call, color = Color(0xFF34D399), label = "Принять", active = true, onClick = {
                        // Входящий: подключаемся сразу (если звонок ещё жив).
                        scope.launch {
                            // Local copy so the null check holds for the whole block.
                            val id = callId
                            if (id != null) {
                                CallsRepository.accept(token, id); CallsRepository.livekit(token, id)?.let { s ->
                                    session = s; inCall = true; status = "Идёт звонок"
                                }
                            } else {
                                // Without an id only the status text changes; the user has to tap
                                // again.
                                status = "Соединение…"
                            }
                        }
                    })
                }
            } else {
                CircleButton(Icons.Rounded.CallEnd, Color(0xFFE11D48), "Отмена") { CallsRepository.end(token, chatId); onEnd() }
            }
        }
    }
}

/**
 * A 74 dp tappable circle with its label repeated as a caption below.
 */
@Composable
@JvmName("CircleButton")
fun CircleButton(icon: ImageVector, color: Color, label: String, active: Boolean = false, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Box(modifier = Modifier.size(74.dp).clip(CircleShape).background(color).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
            // The active (accept) button uses a dark icon to contrast with its light green
            // background.
            Icon(icon, contentDescription = label, modifier = Modifier.size(30.dp), tint = if (active) Color(0xFF06231B) else Color.White)
        }
        Spacer(Modifier.height(6.dp))
        Text(label, color = ThemeColors.textSecondary, fontSize = 10.sp)
    }
}

/**
 * Draws the remote video full screen, the local camera as a corner overlay, and the name and timer
 * on top. It calls onEnd when the peer leaves.
 */
@Composable
internal fun InCallContent(room: Room, peerName: String, elapsedSeconds: Int, modifier: Modifier, onEnd: () -> Unit) {
    // Удалённое видео во весь экран и мини-видео своей камеры поверх.
    val participants = rememberParticipants(room).value
    // Only the first remote participant is shown; any others are ignored.
    val remote = participants.firstOrNull { it is RemoteParticipant }
    // Remembered across recompositions so an empty room before the peer connects does not end the
    // call; only a peer that was seen and then left triggers onEnd.
    val peerJoined = remember { mutableStateOf(false) }
    LaunchedEffect(remote) {
        // Собеседник был в комнате и ушёл — завершаем
        if (remote != null) peerJoined.value = true
        else if (peerJoined.value) onEnd()
    }
    // The safe cast yields null when the camera is unpublished or not a video track, which falls
    // back to the avatar.
    val remoteVideo = remote?.getTrackPublication(Track.Source.CAMERA)?.track as? VideoTrack
    val selfVideo = room.localParticipant.getTrackPublication(Track.Source.CAMERA)?.track as? VideoTrack
    Box(modifier = modifier) {
        // Удалённое видео на весь экран, PiP своей камеры сверху-справа.
        Box(modifier = Modifier.fillMaxSize().padding(8.dp)
            .clip(RoundedCornerShape(22.dp)).background(Color(0xFF0C0C16)), contentAlignment = Alignment.Center) {
            if (remoteVideo != null) {
                VideoTrackView(remoteVideo, modifier = Modifier.fillMaxSize())
            } else {
                LetterAvatar(peerName.take(1).uppercase(), 120.dp)
            }
        }
        if (selfVideo != null) {
            VideoTrackView(selfVideo,
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 54.dp, end = 16.dp)
                    .size(width = 104.dp, height = 140.dp).clip(RoundedCornerShape(16.dp)),
                )
        }
        // Верхняя инфо-полоса
        Text(peerName, modifier = Modifier.align(Alignment.TopStart)
            .statusBarsPadding().padding(start = 20.dp, top = 8.dp),
            color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // Minutes are not capped at 59 hours: 125 s gives "02:05", 6000 s gives "100:00".
        val mm = "%02d:%02d".format(elapsedSeconds / 60, elapsedSeconds % 60)
        Text(mm, modifier = Modifier.align(Alignment.TopStart)
            .statusBarsPadding().padding(start = 20.dp, top = 30.dp),
            color = Color(0xFFB9B4D8), fontSize = 11.sp)
    }
}

/** The Boolean held by a state (StateToggleAction's toggles read it through this). */
fun readBooleanState(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value
