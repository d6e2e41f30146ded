/*
 * Polls the chat list endlessly and publishes the results into the three Compose states passed in.
 * Each cycle fetches chats on the IO dispatcher, turns every JSON chat into a ChatRowUi, sorts the
 * rows newest first and replaces the list. It then waits for a refresh signal or the poll
 * interval. The loop ends only once the channel is closed, so cancelling the calling coroutine is
 * the other way to stop it.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import app.chat2.EndToEndCrypto
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import app.chat2.TimeFormat
import app.theme.ThemeState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import java.time.LocalDate
import java.time.ZoneId

internal suspend fun ChatListPoller(
    chats: MutableState<List<ChatRowUi>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    channel: Channel<*>
) {
    while (true) {
        // The spinner shows only while no rows are cached, so later refreshes keep the old list on
        // screen instead of blanking it.
        loading.value = chats.value.isEmpty()
        error.value = null
        val token = SessionStore.token
        // runCatching turns any thrown network or parse exception into a failed Result, so a bad
        // response never breaks the loop. A null token is sent as an empty string.
        val resp = withContext(Dispatchers.IO) { runCatching { OnyxApiClient.getChats(SessionStore.getActiveServer(), token.orEmpty()) } }
        loading.value = false
        // On failure this branch is skipped, so the previous chats stay visible and only the error
        // text below is set.
        if (resp.isSuccess) {
            val json = resp.getOrNull()
            val arr = json?.optJSONArray("chats")
            // A response without a "chats" array yields an empty list, which still replaces the
            // current chats.
            val fetched = if (arr == null) emptyList() else {
                val myId = SessionStore.userId
                buildList {
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        val membersArr = obj.optJSONArray("members")
                        var title = "Собеседник"
                        var otherAvatar: String? = null
                var archived = false
                var muted = false
                        if (membersArr != null) {
                            for (j in 0 until membersArr.length()) {
                                val mobj = membersArr.optJSONObject(j) ?: continue
                                val mid = mobj.optString("id")
                                // The member whose id matches the stored user id supplies the
                                // archived and muted flags. Every other member overwrites the
                                // title and avatar, so with several others the last one listed
                                // wins.
                                if (mid == myId) {
                            archived = mobj.optBoolean("archived", false)
                            muted = mobj.optBoolean("muted", false)
                                } else {
                                    title = mobj.optString("username", "Собеседник")
                                    val av = mobj.optString("avatar_url")
                                    // Blank values and the literal text "null" are both treated as
                                    // having no avatar.
                                    otherAvatar = av.takeIf { it.isNotBlank() && it != "null" }
                                }
                            }
                        }
                        val isSecret = obj.optString("type") == "secret"
                        // A missing, zero or negative TTL gives no badge.
                        val ttl = obj.optInt("disappearing_ttl", 0).takeIf { it > 0 }
                        // Integer division truncates, so 5400 seconds is shown as 1 hour, and 90
                        // seconds as 1 minute.
                        fun formatTtl(sec: Int): String {
                            return when {
                                sec < 60 -> "${sec}с"
                                sec < 3600 -> "${sec / 60}м"
                                sec < 86400 -> "${sec / 3600}ч"
                                else -> "${sec / 86400}д"
                            }
                        }
                        val ttlBadge = ttl?.let { formatTtl(it) }
                        val lm = obj.optJSONObject("last_message")
                        val unread = obj.optInt("unread", 0)
                        val subtitle = if (lm == null) {
                            if (isSecret) "Секретный чат" else "Нет сообщений"
                        } else {
                            val ciphertext = lm.optString("ciphertext").takeIf { it.isNotBlank() }
                            // If decryption returns null, the raw ciphertext is used, so
                            // plain-text payloads can still be parsed below.
                            val decrypted = ciphertext?.let { EndToEndCrypto.decrypt(it) } ?: ciphertext
                            // Text that is not valid JSON yields null here. The message type then
                            // falls back to the server's "type" field and the body text is not
                            // shown.
                            val payloadJson = runCatching { decrypted?.let { org.json.JSONObject(it) } }.getOrNull()
                            val typeStr = payloadJson?.optString("t") ?: lm.optString("type")
                            when (typeStr) {
                                "photo" -> "Фото"
                                "video" -> {
                                    val isCircle = payloadJson?.optBoolean("circle") == true
                                    if (isCircle) "Видеокружок" else "Видео"
                                }
                                "voice" -> "Голосовое сообщение"
                                "sticker" -> payloadJson?.optString("text").takeIf { !it.isNullOrBlank() } ?: "Стикер"
                                "file" -> "Файл"
                                "media" -> "Медиа"
                                else -> payloadJson?.optString("text").takeIf { !it.isNullOrBlank() } ?: (if (isSecret) "Секретный чат" else "Сообщение")
                            }
                        }
                            // An empty or unparseable timestamp leaves the time label empty.
                            val updatedAt = obj.optString("updated_at", "")
                            val zone = ZoneId.systemDefault()
                            val today = LocalDate.now(zone)
                            // For a chat updated on today's date this shows the clock time. One
                            // dated the previous calendar day shows the word for yesterday, and
                            // anything older shows the day and month, all in the device's zone.
                            val time = (TimeFormat.parseTimestamp(updatedAt, zone)?.let { zdt ->
                                val dDate = zdt.toLocalDate()
                                when {
                                    dDate == today -> TimeFormat.timeFormatter.format(zdt)
                                    dDate == today.minusDays(1) -> "вчера"
                                    else -> TimeFormat.dayMonthFormatter.format(zdt)
                                }
                            } ?: "")
                            // A message counts as sent by the user only when sender_id is
                            // non-blank and equals the chat's own me_id field.
                            val mine = (lm?.optString("sender_id") ?: "").isNotBlank() && (lm?.optString("sender_id") == obj.optString("me_id"))
                            val statusStr = obj.optString("last_message_status").takeIf { it.isNotBlank() && it != "null" }
                        add(
                                ChatRowUi(
                                id = obj.optString("id"),
                                title = title,
                                letter = title.take(1).uppercase(),
                                lastText = subtitle,
                                time = time,
                                rawTimestamp = updatedAt,
                                isSecret = isSecret,
                                ttlBadge = ttlBadge,
                                archived = archived,
                                unreadCount = unread,
                                otherAvatar = otherAvatar,
                                    isMine = mine,
                                    lastStatus = statusStr,
                                    muted = muted
                            )
                        )
                    }
                }.sortedWith(
                    compareByDescending<ChatRowUi> {
                        // Rows whose timestamp cannot be parsed sort as if updated now, so they
                        // land at the top of the descending order.
                        runCatching { java.time.ZonedDateTime.parse(it.rawTimestamp) }.getOrNull() ?: java.time.ZonedDateTime.now()
                    }
                )
            }
            chats.value = fetched
        }
        if (resp.isFailure) error.value = "Нет связи с сервером"
        // Lite mode polls every 15 seconds instead of every 8.
        val interval = if (ThemeState.isLite()) 15000L else 8000L
        // Waits for a refresh signal or the poll interval; stops once the channel is closed.
        val res = withTimeoutOrNull(interval) { channel.receiveCatching() }
        // A timeout gives null and a received value gives an open result, so both fall through to
        // the next cycle.
        if (res != null && res.isClosed) break
    }
}
