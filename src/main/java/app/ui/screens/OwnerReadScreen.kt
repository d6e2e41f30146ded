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

/**
 * The owner's read of one chat: GET /api/owner/chats/{id}/messages, each message opened from its
 * owner envelope with this install's (the owner's) key. Rows are ItemRowContent kind 2; a
 * tapped media row opens the viewer.
 */
@Composable
fun ownerReadScreen(chatId: String, peerName: String, onBack: () -> Unit) {
    val loading = remember { mutableStateOf(false) }
    val messages = remember { mutableStateOf<List<OwnerMsgUi>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    val opened = remember { mutableStateOf<OwnerMsgUi?>(null) }
    LaunchedEffect(chatId) { MessagesLoadAction(loading, chatId, messages, error).invoke() }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButtonGhost(Icons.Rounded.ArrowBackIosNew, onBack)
            Column(Modifier.weight(1f)) {
                Text(peerName, color = onyxText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(if (loading.value) "загрузка…" else "сообщений: ${messages.value.size} · чтение владельцем", color = onyxSubtext, fontSize = 10.5.sp)
            }
        }
        error.value?.let { Text(it, Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = onyxHighlight, fontSize = 11.sp) }
        val list = messages.value
        LazyColumn(
            Modifier.fillMaxSize().navigationBarsPadding(),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(list.size) { i -> ItemRowContent(list, opened, 2)(this, i) }
        }
    }
    opened.value?.let { ownerMediaViewer(it) { opened.value = null } }
}

