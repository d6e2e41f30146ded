@file:JvmName("OwnerReadScreenKt")
@file:JvmMultifileClass

package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.chat2.EndToEndCrypto
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import app.theme.IconButtonGhost
import app.theme.onyxBorder
import app.theme.onyxHighlight
import app.theme.onyxMuted
import app.theme.onyxSubtext
import app.theme.onyxText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.File

// The owner read's media (part of OwnerReadScreenKt, so it builds apart from the screen).

/** The media of a row: its picture when it is an image, else its kind; a tap opens it (onClick's result is unused). */
@Composable
fun ownerMediaPreview(m: OwnerMsgUi, onClick: () -> Any?) {
    val context = LocalContext.current
    val picture = remember(m) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(m) {
        if (m.mediaMime?.startsWith("image") == true) {
            val file = withContext(Dispatchers.IO, FileLoader(context, m, null) as suspend CoroutineScope.() -> File?)
            if (file != null) picture.value = withContext(Dispatchers.IO, FileReadCoroutine(file, null) as suspend CoroutineScope.() -> Bitmap?)
        }
    }
    Box(
        Modifier.fillMaxWidth().height(140.dp).clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.04f)).clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        val p = picture.value
        if (p != null) Image(p.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        else Text("медиа · ${m.mediaMime ?: m.type} · открыть", color = onyxMuted, fontSize = 11.sp)
    }
}

/** Full-screen media: an image or a video from its decrypted file, voice and audio played; a tap closes it. */
@Composable
fun ownerMediaViewer(m: OwnerMsgUi, onClose: () -> Unit) {
    val context = LocalContext.current
    val failed = remember(m) { mutableStateOf<Boolean?>(null) }
    val file = remember(m) { mutableStateOf<File?>(null) }
    val player = remember(m) { mutableStateOf<MediaPlayer?>(null) }
    val bitmap = remember(m) { mutableStateOf<ImageBitmap?>(null) }
    val mime = m.mediaMime.orEmpty()
    val video = mime.startsWith("video")
    LaunchedEffect(m) {
        loadMedia(mime.startsWith("image") || video, mime.startsWith("audio") || m.type == "voice", context, m, failed, file, player, bitmap)
        val f = file.value
        if (f != null && !video) bitmap.value = withContext(Dispatchers.IO) { decodeScaledBitmap(f) }?.asImageBitmap()
    }
    DisposableEffect(m) { onDispose { player.value?.release() } }
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.94f)).clickable(onClick = onClose),
        contentAlignment = Alignment.Center,
    ) {
        val b = bitmap.value
        val f = file.value
        when {
            b != null -> Image(b, null, Modifier.fillMaxWidth(), contentScale = ContentScale.Fit)
            video && f != null -> AndroidView({ VideoView(it).apply { setVideoPath(f.path); start() } }, Modifier.fillMaxWidth().height(320.dp))
            player.value != null -> Text(
                "⏯  воспроизвести / пауза",
                Modifier.clip(RoundedCornerShape(12.dp)).background(onyxBorder)
                    .clickable(onClick = StateAction(player as MutableState<Any?>, 5)).padding(16.dp),
                color = onyxText, fontSize = 14.sp,
            )
            failed.value == true -> Text("Не удалось открыть медиа", color = onyxHighlight, fontSize = 13.sp)
            else -> Text("загрузка…", color = onyxSubtext, fontSize = 13.sp)
        }
    }
}

/**
 * The decrypted media of an owner message, kept in the cache directory: downloaded from
 * GET /api/owner/attachments/{id} and opened with the message's key (EndToEndCrypto.decryptAttachment); null when it does not.
 */
fun cacheDecryptedMedia(context: Context, m: OwnerMsgUi): File? {
    val id = m.mediaId ?: return null
    val key = m.mediaKey ?: return null
    val file = File(File(context.cacheDir, "owner_media"), id)
    if (file.exists()) return file
    return runCatching {
        val bytes = OnyxApiClient.downloadOwnerAttachment(SessionStore.getActiveServer(), SessionStore.getToken().orEmpty(), id)
        val part = File(file.parentFile, "$id.part")
        if (EndToEndCrypto.decryptAttachment(key, "", ByteArrayInputStream(bytes), part) && part.renameTo(file)) file else null
    }.getOrNull()
}

/** An image file decoded at most about 1280 px on its long side; null when it is not one. */
fun decodeScaledBitmap(file: File): Bitmap? = runCatching {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
    BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
}.getOrNull()
