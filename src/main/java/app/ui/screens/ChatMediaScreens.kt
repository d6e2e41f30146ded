package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.MimeTypeMap
import app.chat2.EndToEndCrypto
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import app.theme.CoverVideo
import app.theme.VoiceBubble
import app.theme.AnimatedEmoji
import app.theme.isSingleEmoji
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import app.chat2.TimeFormat
import app.theme.ThemeColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import org.json.JSONObject

/**
 * The chat screen's shared members that many parts call through this facade: the reaction emoji,
 * loading and decrypting a chat's messages, the state setters and the message row. The media
 * members (cacheMediaFile, uploads, the media viewers) belong to the media parts.
 */
object ChatMediaScreens {
    /** Emoji offered for reactions. */
    @JvmField
    val emojis: List<String> = listOf(
        "👍", "❤️", "😂", "😮", "😢", "🙏", "🔥", "👎",
        "🎉", "😍", "🤔", "👏", "😡", "🤝", "💯", "✅",
    )

    /** The same list under the name some Java parts read (only to touch the class). */
    @JvmField
    val items: List<String> = emojis

    /** The reactions the message menu shows (rows of eight). */
    @JvmField
    val quickReactions: List<String> = emojis

    /** GET /api/chats/{id}/messages (last 100, oldest first), decrypted. */
    @JvmStatic
    suspend fun loadMessages(context: Context?, chatId: String?, token: String?): List<MessageUi> =
        withContext(Dispatchers.IO) {
            parseMessages(OnyxApiClient.getMessages(SessionStore.getActiveServer(), token.orEmpty(), chatId.orEmpty()))
        }

    /**
     * The server's {messages} as lines. The ciphertext opens with the crypto object (EndToEndCrypto.decrypt) into
     * the message JSON {"t", "text", "reply": {id, text}, media "id"/"k"/"iv"/"mime"/"name"}; a
     * message that does not open shows a lock. Reactions are grouped by emoji with their count.
     */
    @JvmStatic
    fun parseMessages(json: JSONObject): List<MessageUi> {
        val me = SessionStore.getUserId()
        val arr = json.optJSONArray("messages") ?: return emptyList()
        val senders = HashMap<String, String>()
        val out = ArrayList<MessageUi>()
        for (i in 0 until arr.length()) {
            val m = arr.optJSONObject(i) ?: continue
            if (!m.isNull("deleted_at")) continue
            val id = m.optString("id")
            senders[id] = m.optString("sender_username")
            val plain = m.optString("ciphertext").takeIf { it.isNotBlank() }?.let { EndToEndCrypto.decrypt(it) }
            val payload = plain?.let { runCatching { JSONObject(it) }.getOrNull() }
            val mediaId = payload?.optString("id").orEmpty()
            val media = if (mediaId.isBlank() || payload == null) null else MediaInfo(
                mediaId, payload.optString("k"), payload.optString("iv"), payload.optString("mime"), payload.optString("name"),
                payload.optString("sha"),
            )
            val reactions = ArrayList<ReactionGroup>()
            val rs = m.optJSONArray("reactions")
            if (rs != null) {
                val counts = LinkedHashMap<String, Int>()
                for (j in 0 until rs.length()) {
                    val emoji = rs.optJSONObject(j)?.optString("emoji").orEmpty()
                    if (emoji.isNotBlank()) counts[emoji] = (counts[emoji] ?: 0) + 1
                }
                counts.forEach { (emoji, n) -> reactions.add(emoji to n.toString()) }
            }
            val reply = payload?.optJSONObject("reply")
            val sentAt = m.optString("sent_at")
            out.add(
                MessageUi(
                    id = id,
                    mine = me != null && m.optString("sender_id") == me,
                    time = TimeFormat.formatTimestamp(sentAt),
                    sentIso = sentAt,
                    text = payload?.optString("text") ?: plain ?: "🔒",
                    kind = payload?.optString("t")?.takeIf { it.isNotBlank() } ?: m.optString("type", "text"),
                    media = media,
                    reactions = reactions,
                    circle = payload?.optBoolean("circle") ?: false,
                    replyText = reply?.optString("text"),
                    replySender = m.optString("reply_to_id").takeIf { it.isNotBlank() && !m.isNull("reply_to_id") }?.let { senders[it] },
                )
            )
        }
        return out
    }

    // ── Media (J18-J22) ────────────────────────────────────────────

    /**
     * The decrypted file of an attachment, kept in the cache (media/<id>): downloaded from the
     * media CDN first, then GET /api/attachments/{id}, opened with the message's key and checked
     * against its SHA-256 (EndToEndCrypto.decryptAttachment); null when it does not download, open or match.
     */
    @JvmStatic
    fun cacheMediaFile(context: Context, media: MediaInfo?): File? {
        if (media == null || media.id.isBlank()) return null
        val dir = File(context.cacheDir, "media")
        val file = File(dir, media.id)
        if (file.exists()) return file
        val part = File(dir, media.id + ".part")
        val ok = runCatching {
            OnyxApiClient.downloadAttachmentToFile(SessionStore.getActiveServer(), SessionStore.getToken().orEmpty(), media.id, media.key, media.sha, part)
        }.getOrDefault(false)
        return if (ok && part.renameTo(file)) file else null.also { part.delete() }
    }

    /** cacheMediaFile under the name the viewers use. */
    @JvmStatic
    fun loadMedia(context: Context, media: MediaInfo?): File? = cacheMediaFile(context, media)

    /** An image file decoded with its long side at most about maxEdge px; null when it is not one. */
    @JvmStatic
    fun decodeSampledBitmap(file: File, maxEdge: Int): Bitmap? = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxEdge) sample *= 2
        BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
    }.getOrNull()

    /**
     * Sends a file to the chat: encrypted with a fresh key (EndToEndCrypto.encryptAttachment), uploaded
     * (POST /api/attachments), then a message {"t": kind, id, k, sha, mime, name, circle?, dur?}
     * encrypted for the peer key (and the owner) through MessageSender. previewSize is not used
     * here. True when the message was sent.
     */
    @JvmStatic
    fun encryptAndSendFile(
        context: Context, chatId: String?, peerKey: String?, file: File, kind: String, mime: String, name: String,
        circle: Boolean, durationSec: Int, previewSize: Int,
    ): Boolean {
        if (chatId.isNullOrBlank() || peerKey.isNullOrBlank() || !file.exists()) return false
        val sealed = File(context.cacheDir, "upload-${System.nanoTime()}.bin")
        return try { runCatching {
            val (key, checksum) = EndToEndCrypto.encryptAttachment(file, sealed) ?: return false
            val uploaded = OnyxApiClient.uploadFile(SessionStore.getActiveServer(), SessionStore.getToken().orEmpty(), chatId, sealed, name)
            val id = uploaded.optJSONObject("attachment")?.optString("id").orEmpty()
            if (id.isBlank()) return false
            val payload = JSONObject().put("t", kind).put("id", id).put("k", key).put("sha", checksum).put("mime", mime).put("name", name)
            if (circle) payload.put("circle", true)
            if (durationSec > 0) payload.put("dur", durationSec)
            runBlocking { MessageSender(chatId, peerKey, payload.toString(), payload.toString(), null) }.isSuccess
        }.getOrDefault(false) } finally { sealed.delete() }
    }

    /**
     * Starts the microphone into a new m4a file in the cache (RecorderStore.recordingFile): AAC in
     * MPEG-4. A failure to start propagates.
     */
    @JvmStatic
    fun startVoiceRecording(context: Context): android.media.MediaRecorder {
        val file = File.createTempFile("voice", ".m4a", context.cacheDir)
        app.util.RecorderStore.recordingFile = file
        return android.media.MediaRecorder(context).apply {
            setAudioSource(android.media.MediaRecorder.AudioSource.MIC)
            setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.path)
            prepare()
            start()
        }
    }

    /** startVoiceRecording, or null when the recorder does not start. */
    @JvmStatic
    fun startRecorder(context: Context): android.media.MediaRecorder? = runCatching { startVoiceRecording(context) }.getOrNull()

    /** encryptAndSendFile under the name the video-note upload uses. */
    @JvmStatic
    fun uploadFile(
        context: Context, chatId: String?, peerKey: String?, file: File, kind: String, mime: String, name: String,
        circle: Boolean, durationSec: Int, previewSize: Int,
    ): Boolean = encryptAndSendFile(context, chatId, peerKey, file, kind, mime, name, circle, durationSec, previewSize)

    /** Sends bytes (a photo from the camera) as an image message. */
    @JvmStatic
    fun uploadBytes(context: Context, chatId: String?, peerKey: String?, data: ByteArray, mime: String): Boolean {
        val plain = File(context.cacheDir, "photo-${System.nanoTime()}.jpg")
        return try {
            plain.writeBytes(data)
            encryptAndSendFile(context, chatId, peerKey, plain, "image", mime, "photo.jpg", false, 0, 0)
        } finally {
            plain.delete()
        }
    }

    /**
     * Sends picked bytes: an image (any image/ type but GIF) is decoded at most about 2048 px and
     * sent as JPEG, anything else as it is (a video as "video", the rest as "file").
     */
    @JvmStatic
    fun compressAndSendMedia(context: Context, chatId: String?, peerKey: String?, data: ByteArray, mime: String): Boolean {
        if (mime.startsWith("image/") && mime != "image/gif") {
            val bitmap = runCatching { DecodeBitmapJob(data, null).invokeSuspend(Unit) as Bitmap? }.getOrNull()
            if (bitmap != null) {
                val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
                if (jpeg.isNotEmpty()) return uploadBytes(context, chatId, peerKey, jpeg, "image/jpeg")
            }
        }
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) ?: "bin"
        val plain = File(context.cacheDir, "pick-${System.nanoTime()}.$ext")
        return try {
            plain.writeBytes(data)
            val kind = if (mime.startsWith("image/")) "image" else if (mime.startsWith("video/")) "video" else "file"
            encryptAndSendFile(context, chatId, peerKey, plain, kind, mime, "file.$ext", false, 0, 0)
        } finally {
            plain.delete()
        }
    }

    // ── Media views (J18-J19) ──────────────────────────────────────

    /**
     * One attachment as a tile: a picture (its thumbnail) or a video's first frame (a round one for
     * a video note, circle), a voice message with its player, any other file by name once it is
     * downloaded and checked; ⚠ when it does not open.
     */
    @Composable
    @JvmStatic
    fun showMediaTile(message: MessageUi, circle: Boolean, modifier: Modifier) {
        val context = LocalContext.current
        val media = message.media
        val failed = remember(message.id) { mutableStateOf(false) }
        val file = remember(message.id) { mutableStateOf<File?>(null) }
        val bitmap = remember(message.id) { mutableStateOf<Bitmap?>(null) }
        val visual = media != null && (media.mime.startsWith("image") || media.mime.startsWith("video"))
        LaunchedEffect(message.id) {
            if (visual) MediaPreviewLoader(message, failed, context, file, bitmap)()
            else {
                FileStateLoader(message, context, file)()
                failed.value = file.value == null
            }
        }
        Box(modifier.clip(if (circle || message.circle) CircleShape else RoundedCornerShape(12.dp)).background(ThemeColors.tertiary.copy(alpha = 0.55f)), contentAlignment = Alignment.Center) {
            val b = bitmap.value
            val f = file.value
            when {
                b != null -> Image(b.asImageBitmap(), media?.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                f != null && visual -> CoverVideo(f, Modifier.fillMaxSize(), muted = true, circle = circle || message.circle, autoPlay = false)
                f != null && message.kind == "voice" -> VoiceBubble(f, ThemeColors.accent)
                else -> Text(
                    (if (message.kind == "voice") "🎤 " else "📄 ") + (media?.name ?: "") +
                        (if (f != null) " · ${(f.length() + 1023) / 1024} КБ" else if (failed.value) " ⚠" else " …"),
                    Modifier.padding(10.dp), color = ThemeColors.text, fontSize = 12.sp,
                )
            }
        }
    }

    /**
     * Full screen: a picture (pinch to zoom, 1x-6x, and pan while zoomed: ZoomPanGestureHandler) or
     * a video from the decrypted file; a tap closes it, and so does a pull down past 120 px at 1x
     * (PullToDismissConnection over a one-page list).
     */
    @OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    @JvmStatic
    fun showMediaFullscreen(message: MessageUi, onClose: () -> Unit) {
        val context = LocalContext.current
        val failed = remember(message.id) { mutableStateOf(false) }
        val file = remember(message.id) { mutableStateOf<File?>(null) }
        val bitmap = remember(message.id) { mutableStateOf<Bitmap?>(null) }
        LaunchedEffect(message.id) { MediaPreviewLoader(message, failed, context, file, bitmap)() }
        val scale = remember(message.id) { mutableStateOf(1f) }
        val offset = remember(message.id) { mutableStateOf(Offset.Zero) }
        val zoom = rememberTransformableState(remember(message.id) { ZoomPanGestureHandler(scale, offset) } as (Float, Offset, Float) -> Unit)
        val list = rememberLazyListState()
        val pulled = remember(message.id) { mutableFloatStateOf(0f) }
        val dismissed = remember(message.id) { mutableStateOf(false) }
        val pull = remember(list, message.id) { PullToDismissConnection(list, pulled, dismissed) }
        LaunchedEffect(dismissed.value) { if (dismissed.value) onClose() }
        LazyColumn(Modifier.fillMaxSize().nestedScroll(pull), state = list) {
            item {
                Box(Modifier.fillParentMaxSize()) {
                    MediaFullscreenContent(
                        onClose, bitmap, failed, file,
                        Modifier.transformable(zoom, canPan = { scale.value > 1f }).graphicsLayer {
                            scaleX = scale.value
                            scaleY = scale.value
                            translationX = offset.value.x
                            translationY = offset.value.y
                        },
                    )
                }
            }
        }
    }

    /** A media grid (three columns); a tap on a tile calls onOpen with its index. */
    @Composable
    @JvmStatic
    fun showMediaGrid(items: List<MessageUi>, circle: Boolean, onOpen: (Int) -> Any?) {
        if (items.isEmpty()) {
            Text("Пусто", Modifier.fillMaxWidth().padding(24.dp), color = ThemeColors.mutedText, fontSize = 13.sp)
            return
        }
        LazyVerticalGrid(
            GridCells.Fixed(3), Modifier.fillMaxSize().padding(6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp), content = GridItemsBuilder(items, circle) { onOpen(it) },
        )
    }

    /** The voice messages, newest last, each with its player (ComposeLambda kind 1, keyed by message id). */
    @Suppress("UNCHECKED_CAST")
    @Composable
    @JvmStatic
    fun VoiceList(items: List<MessageUi>) {
        if (items.isEmpty()) {
            Text("Пусто", Modifier.fillMaxWidth().padding(24.dp), color = ThemeColors.mutedText, fontSize = 13.sp)
            return
        }
        LazyColumn(Modifier.fillMaxSize(), content = ComposeLambda(items, 1) as LazyListScope.() -> Unit)
    }

    /** One voice message of the browser: time and player. */
    @Composable
    @JvmStatic
    fun VoiceBrowserRow(message: MessageUi) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(message.time, Modifier.padding(end = 10.dp), color = ThemeColors.mutedText, fontSize = 11.sp)
            showMediaTile(message, false, Modifier.weight(1f).height(56.dp))
        }
    }

    /** The pager over items from index; ✕ closes it. */
    @Composable
    @JvmStatic
    fun showMediaPager(items: List<MessageUi>, index: Int, onClose: () -> Unit) {
        val pagerState = rememberPagerState(index) { items.size }
        MediaPagerOverlay(pagerState, items, onClose)
    }

    /** One page of the pager: the item full screen. */
    @Composable
    @JvmStatic
    fun showMediaPagerPage(message: MessageUi) {
        showMediaFullscreen(message) {}
    }

    /**
     * The chat's media browser: tabs for video notes, voice messages and the other media (pictures,
     * videos, files), grids of tiles; a tile opens the pager at it.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    @JvmStatic
    fun showMediaBrowser(items: List<MessageUi>, onClose: () -> Unit) {
        val tab = remember { mutableStateOf(0) }
        val opened = remember { mutableStateOf<Any?>(null) }
        val withMedia = items.filter { it.media != null }
        val circles = withMedia.filter { it.circle }
        val voices = withMedia.filter { !it.circle && it.kind == "voice" }
        val others = withMedia.filter { !it.circle && it.kind != "voice" }
        val open = opened.value as Pair<List<MessageUi>, Int>?
        if (open != null) {
            showMediaPager(open.first, open.second) { opened.value = null }
            return
        }
        MediaBrowserContent(circles, voices, others, onClose, tab, opened as MutableState<MediaInfo?>)
    }

    /** A user's avatar full screen (pinch to zoom), downloaded from url. */
    @Composable
    @JvmStatic
    fun showAvatarFullscreen(url: String, onClose: () -> Unit) {
        val failed = remember(url) { mutableStateOf(false) }
        val bitmap = remember(url) { mutableStateOf<Bitmap?>(null) }
        LaunchedEffect(url) { LoadBitmapTask(url, failed, bitmap).load(this) }
        AvatarFullscreen(bitmap, failed, onClose)
    }

    /** refreshChatState under the parameter names the media parts use. */
    @JvmStatic
    suspend fun refreshChatState(
        chatId: String?,
        userId: String,
        sessionState: MutableState<*>,
        context: Context,
        scope: CoroutineScope,
        contactsState: MutableState<*>,
        messagesState: MutableState<*>,
        inputState: MutableState<*>,
        sendingState: MutableState<*>,
        loadingState: MutableState<*>,
        errorState: MutableState<*>,
        drafts: MutableState<*>,
        replyState: MutableState<*>,
        selectedState: MutableState<*>,
        pendingState: MutableState<*>,
        onDone: () -> Unit,
    ) = app.ui.screens.refreshChatState(
        chatId.orEmpty(), userId, sessionState, context, scope, contactsState, messagesState, inputState, sendingState,
        loadingState, errorState, drafts, replyState, selectedState, pendingState, onDone,
    )

    @JvmStatic
    fun <T> setStateValue(state: MutableState<T>, value: T) {
        state.value = value
    }

    @JvmStatic
    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun writeFlagOne(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * One message bubble: the quoted reply, the text, the reactions (a tap on one sends it through
     * onReact) and the time. A tap on the bubble calls onClick.
     */
    @Composable
    @JvmStatic
    fun MessageRow(message: MessageUi, enabled: Boolean, onClick: () -> Unit, onReact: (String) -> Unit) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 3.dp),
            horizontalArrangement = if (message.mine) Arrangement.End else Arrangement.Start,
        ) {
            Column(
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (message.mine) ThemeColors.accent.copy(alpha = 0.22f) else ThemeColors.tertiary.copy(alpha = 0.55f))
                    .clickable(enabled = enabled, onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 7.dp),
            ) {
                val quote = message.replyText
                if (quote != null) {
                    Text(
                        text = "↩ " + (message.replySender?.takeIf { it.isNotBlank() }?.let { "$it: " } ?: "") + quote,
                        color = ThemeColors.mutedText,
                        fontSize = 11.sp,
                        maxLines = 2,
                    )
                }
                // A message of emoji alone is shown large and animated (J23).
                if (isSingleEmoji(message.text)) AnimatedEmoji(message.text, 40.sp)
                else Text(text = message.text, color = ThemeColors.text, fontSize = 14.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for ((emoji, count) in message.reactions) {
                        Text(text = "$emoji $count", modifier = Modifier.clickable { onReact(emoji) }, fontSize = 12.sp)
                    }
                    Text(text = message.time, color = ThemeColors.mutedText, fontSize = 10.sp)
                }
            }
        }
    }
}
