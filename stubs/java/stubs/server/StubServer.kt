// Stand-in for the app's own server, which is not part of these sources: a small working server on
// 127.0.0.1 (okhttp's MockWebServer with a Dispatcher that computes every answer from in-memory
// state) with the REST API under /api/ that the app calls, the media CDN path /media/{id}.bin, the
// app-update endpoints, and the Phoenix socket at /socket/websocket (PhoenixHub.kt). State lives in
// Store.kt. Start it from code with StubServer().start(port), or standalone with main() below:
//   mvn -B -q test-compile exec:java -Dexec.mainClass=stubs.server.StubServerKt \
//     -Dexec.classpathScope=test -Dexec.arguments=--port,8787,--owner,owner:secret123,--invite,ABCD2345
package stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread

private class HttpError(val code: Int, val error: String, val details: String) : Exception(details)

private class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray)

private class Req(val method: String, val url: HttpUrl, val headers: Headers, val body: ByteArray) {
    val segs: List<String> = url.pathSegments.filter { it.isNotEmpty() }
    fun q(name: String): String? = url.queryParameter(name)
    val json: JsonObject by lazy {
        val text = body.toString(Charsets.UTF_8)
        if (text.isBlank()) JsonObject(emptyMap())
        else runCatching { Json.parseToJsonElement(text) as JsonObject }.getOrElse { throw HttpError(400, "bad_json", "тело запроса не JSON-объект") }
    }
    val parts: List<Part> by lazy {
        val boundary = headers["Content-Type"]?.toMediaTypeOrNull()?.parameter("boundary")
            ?: throw HttpError(400, "bad_multipart", "нужен multipart/form-data")
        val out = ArrayList<Part>()
        MultipartReader(Buffer().write(body), boundary).use { reader ->
            while (true) {
                val p = reader.nextPart() ?: break
                p.use {
                    val cd = it.headers["Content-Disposition"] ?: ""
                    val name = Regex("""\bname="([^"]*)"""").find(cd)?.groupValues?.get(1) ?: ""
                    val filename = Regex("""\bfilename="([^"]*)"""").find(cd)?.groupValues?.get(1)
                    out.add(Part(name, filename, it.headers["Content-Type"], it.body.readByteArray()))
                }
            }
        }
        out
    }
    fun part(name: String): Part? = parts.firstOrNull { it.name == name }
}

/**
 * The stand-in server. start() binds 127.0.0.1 on the given port (0 = a free one) and returns the
 * base URL; createOwner / createUser / createInvite / publishApk seed state from code.
 */
class StubServer {
    private val store = Store()
    private val hub = PhoenixHub(store)
    private val server = MockWebServer()
    @Volatile private var running = false

    /** Base URL, e.g. "http://127.0.0.1:8787" (set by start). */
    @Volatile var baseUrl: String = ""
        private set

    /** What GET /api/calls/livekit/token answers as "url"; null means this server's ws:// base. */
    @Volatile var livekitUrl: String? = null
    @Volatile var livekitKey: String = "devkey"
    @Volatile var livekitSecret: String = "secret"
    /** How long POST /api/calls/{id}/end and /api/calls/end-by-chat wait before they end the call (a server slow to apply it), for tests. */
    @Volatile var endDelayMs: Long = 0

    val port: Int get() = server.port

    fun start(port: Int = 0): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        running = true
        baseUrl = "http://127.0.0.1:${server.port}"
        // MockWebServer keeps every request in a queue; drain it so a long run does not pile up.
        thread(isDaemon = true, name = "stub-server-drain") {
            while (running) runCatching { server.takeRequest(1, TimeUnit.SECONDS) }
        }
        return baseUrl
    }

    fun shutdown() {
        running = false
        hub.closeAll()
        runCatching { server.shutdown() }
    }

    /** Creates an owner account; returns its user id. */
    fun createOwner(username: String, password: String): String = createUser(username, password, "owner")

    /** Creates an account with the given role ("user" or "owner"); returns its user id. */
    fun createUser(username: String, password: String, role: String = "user"): String =
        synchronized(store) { store.createUser(username, password, role).id }

    /** Push endpoints registered by the user (POST /api/me/push), for tests. */
    fun pushEndpoints(userId: String): List<String> =
        synchronized(store) { store.pushSubs.filter { it.userId == userId }.map { it.endpoint } }

    /** Creates an invite code (random when code is null; no expiry when days is null); returns the code. */
    fun createInvite(code: String? = null, days: Int? = null): String =
        synchronized(store) { store.createInvite(code, days, null).code }

    /** Publishes an APK as the latest app version (GET /api/app/update, /api/app/apk). */
    fun publishApk(bytes: ByteArray, versionCode: Int, versionName: String, changelog: String? = null) {
        synchronized(store) { store.release = Release(versionCode, versionName, changelog, bytes, Instant.now()) }
    }

    // ── Dispatch ────────────────────────────────────────────────────────────

    private fun handle(rr: RecordedRequest): MockResponse {
        val url = rr.requestUrl ?: ("http://127.0.0.1" + (rr.path ?: "/")).toHttpUrl()
        val req = Req(rr.method ?: "GET", url, rr.headers, rr.body.readByteArray())
        return try {
            route(req)
        } catch (e: HttpError) {
            json(e.code, obj("error" to e.error, "details" to e.details))
        } catch (e: Exception) {
            json(500, obj("error" to "internal", "details" to (e.message ?: e.toString())))
        }
    }

    private fun route(r: Req): MockResponse {
        val s = r.segs
        val m = r.method
        if (s == listOf("socket", "websocket") && m == "GET") return hub.upgrade(r.q("token"))
        if (s.size == 2 && s[0] == "media" && s[1].endsWith(".bin") && m == "GET") return mediaCdn(s[1].removeSuffix(".bin"))
        if (s.isEmpty() || s[0] != "api") throw notFound()
        val a = s.drop(1)
        fun at(vararg p: String) = matches(a, p)
        return when {
            m == "GET" && at("health") -> health()
            m == "GET" && at("version") -> version()
            m == "POST" && at("auth", "login") -> login(r)
            m == "POST" && at("auth", "register") -> register(r)
            m == "GET" && at("app", "update") -> appUpdate(r)
            m == "GET" && at("app", "apk") -> appApk()
            m == "GET" && at("avatars", "*") -> avatar(a[1])
            else -> authed(r, a, m)
        }
    }

    /** Path segments against a pattern where "*" matches any one segment. */
    private fun matches(a: List<String>, p: Array<out String>) = a.size == p.size && p.indices.all { p[it] == "*" || p[it] == a[it] }

    private fun authed(r: Req, a: List<String>, m: String): MockResponse {
        fun at(vararg p: String) = matches(a, p)
        val me = auth(r)
        return when {
            m == "GET" && at("me") -> getMe(me)
            m == "GET" && at("me", "contact-code") -> contactCode(me)
            m == "POST" && at("me", "avatar") -> uploadAvatar(r, me)
            m == "POST" && at("me", "push") -> registerPush(r, me)
            m == "DELETE" && at("me", "push") -> unregisterPush(r, me)
            m == "POST" && at("keys", "identity") -> uploadIdentity(r, me)

            m == "GET" && at("chats") -> listChats(me)
            m == "PATCH" && at("chats", "*") -> patchChat(r, me, a[1])
            m == "DELETE" && at("chats", "*") -> deleteChat(me, a[1])
            m == "GET" && at("chats", "*", "status") -> chatStatus(me, a[1])
            m == "GET" && at("chats", "*", "peer-keys") -> peerKeys(me, a[1])
            m == "POST" && at("chats", "*", "typing") -> typing(me, a[1])
            m == "POST" && at("chats", "*", "read") -> markRead(r, me, a[1])
            m == "POST" && at("chats", "*", "delivered") -> markDelivered(r, me, a[1])
            m == "GET" && at("chats", "*", "messages") -> listMessages(r, me, a[1], owner = false)
            m == "POST" && at("chats", "*", "messages") -> postMessage(r, me, a[1])
            m == "DELETE" && at("messages", "*") -> deleteMessage(me, a[1])
            m == "POST" && at("messages", "*", "reactions") -> react(r, me, a[1])

            m == "POST" && at("attachments") -> uploadAttachment(r, me)
            m == "GET" && at("attachments", "*") -> downloadAttachment(me, a[1], owner = false)

            m == "GET" && at("contacts", "requests") -> listRequests(me)
            m == "POST" && at("contacts", "requests") -> sendRequest(r, me)
            m == "POST" && at("contacts", "requests", "*", "accept") -> acceptRequest(me, a[2])
            m == "POST" && at("contacts", "requests", "*", "decline") -> declineRequest(me, a[2])
            m == "GET" && at("contacts") -> listContacts(me)
            m == "POST" && at("contacts", "*", "chat") -> openContactChat(r, me, a[1])

            m == "POST" && at("calls", "start") -> startCall(r, me)
            m == "GET" && at("calls", "active") -> activeCall(me)
            m == "GET" && at("calls", "history") -> callHistory(me)
            m == "GET" && at("calls", "livekit", "token") -> livekitToken(r, me)
            m == "POST" && at("calls", "end-by-chat") -> { Thread.sleep(endDelayMs); endByChat(r, me) }
            m == "GET" && at("calls", "*") -> getCall(me, a[1])
            m == "POST" && at("calls", "*", "accept") -> acceptCall(me, a[1])
            m == "POST" && at("calls", "*", "end") -> { Thread.sleep(endDelayMs); endCall(me, a[1]) }

            // Every member's app seals an owner envelope for this key, so any signed-in user reads it.
            m == "GET" && at("owner", "public-key") -> ownerPublicKey()
            a.firstOrNull() == "owner" -> owner(r, me, a.drop(1), m)
            else -> throw notFound()
        }
    }

    private fun owner(r: Req, me: User, a: List<String>, m: String): MockResponse {
        if (me.role != "owner") throw HttpError(403, "forbidden", "только для владельца")
        fun at(vararg p: String) = matches(a, p)
        return when {
            m == "GET" && at("users") -> ownerUsers()
            m == "PATCH" && at("users", "*") -> ownerPatchUser(r, me, a[1])
            m == "DELETE" && at("users", "*") -> ownerDeleteUser(me, a[1])
            m == "POST" && at("users", "*", "reset_password") -> ownerResetPassword(r, a[1])
            m == "GET" && at("chats") -> ownerChats()
            m == "GET" && at("chats", "*", "messages") -> listMessages(r, me, a[1], owner = true)
            m == "GET" && at("attachments", "*") -> downloadAttachment(me, a[1], owner = true)
            m == "GET" && at("invites") -> ownerInvites()
            m == "POST" && at("invites") -> ownerCreateInvite(r, me)
            m == "DELETE" && at("invites", "*") -> ownerDeleteInvite(a[1])
            m == "GET" && at("stats") -> ownerStats()
            m == "GET" && at("public-key") -> ownerPublicKey()
            else -> throw notFound()
        }
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private fun notFound() = HttpError(404, "not_found", "нет такого адреса")

    private fun json(code: Int, body: JsonObject) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())

    private fun ok(body: JsonObject) = json(200, body)

    private fun bytes(contentType: String, data: ByteArray) = MockResponse().setResponseCode(200)
        .setHeader("Content-Type", contentType).setBody(Buffer().write(data))

    private fun auth(r: Req): User {
        val h = r.headers["Authorization"] ?: throw HttpError(401, "unauthorized", "нет токена")
        val token = h.removePrefix("Bearer").trim()
        return synchronized(store) {
            val u = store.userByToken(token) ?: throw HttpError(401, "unauthorized", "токен недействителен")
            if (!u.isActive) throw HttpError(403, "blocked", "аккаунт заблокирован")
            u.lastSeen = Instant.now()
            u
        }
    }

    private fun avatarUrl(u: User): String? = if (u.avatar != null) "/api/avatars/${u.id}?v=${u.avatarVersion}" else null

    private fun userJson(u: User) = obj(
        "id" to u.id, "username" to u.username, "role" to u.role, "is_active" to u.isActive,
        "avatar_url" to avatarUrl(u), "online" to hub.isOnline(u.id), "last_seen" to u.lastSeen,
        "created_at" to u.createdAt,
    )

    private fun chatOf(me: User, chatId: String): Chat {
        val chat = store.chats[chatId] ?: throw HttpError(404, "not_found", "чат не найден")
        if (!chat.members.containsKey(me.id)) throw HttpError(403, "forbidden", "вы не участник чата")
        return chat
    }

    private fun visible(chat: Chat, now: Instant) = chat.messages.filter { it.deletedAt == null && !it.expired(now) }

    /** "read" / "delivered" / "sent" for the members other than the sender. */
    private fun status(chat: Chat, msg: Message): String {
        val others = chat.members.values.filter { it.userId != msg.senderId }
        return when {
            others.isNotEmpty() && others.all { it.readSeq >= msg.seq } -> "read"
            others.isNotEmpty() && others.all { it.deliveredSeq >= msg.seq } -> "delivered"
            else -> "sent"
        }
    }

    private fun messageJson(chat: Chat, msg: Message, owner: Boolean): JsonObject {
        val base = linkedMapOf<String, Any?>(
            "id" to msg.id, "chat_id" to msg.chatId, "sender_id" to msg.senderId,
            "sender_username" to store.users[msg.senderId]?.username, "type" to msg.type,
            "ciphertext" to msg.ciphertext, "reply_to_id" to msg.replyToId, "sent_at" to msg.sentAt,
            "deleted_at" to msg.deletedAt, "expires_at" to msg.expiresAt,
            "reactions" to msg.reactions.map { (uid, emoji) -> mapOf("user_id" to uid, "username" to store.users[uid]?.username, "emoji" to emoji) },
            "status" to status(chat, msg),
        )
        if (owner) base["owner_envelope"] = msg.ownerEnvelope
        return j(base) as JsonObject
    }

    private fun chatJson(chat: Chat, me: User, now: Instant): JsonObject {
        val mine = chat.members[me.id]
        val msgs = visible(chat, now)
        val last = msgs.lastOrNull()
        return obj(
            "id" to chat.id, "type" to chat.type, "disappearing_ttl" to chat.disappearingTtl,
            "created_at" to chat.createdAt, "updated_at" to chat.updatedAt, "me_id" to me.id,
            "muted" to (mine?.muted ?: false), "archived" to (mine?.archived ?: false),
            "unread" to msgs.count { it.senderId != me.id && it.seq > (mine?.readSeq ?: 0) },
            "members" to chat.members.values.map { mem ->
                val u = store.users[mem.userId]
                mapOf(
                    "id" to mem.userId, "username" to u?.username, "role" to u?.role,
                    "avatar_url" to u?.let { avatarUrl(it) }, "online" to hub.isOnline(mem.userId),
                    "last_seen" to u?.lastSeen, "muted" to mem.muted, "archived" to mem.archived,
                    "joined_at" to mem.joinedAt,
                )
            },
            "last_message" to last?.let { messageJson(chat, it, owner = false) },
            "last_message_status" to last?.let { status(chat, it) },
        )
    }

    /** chat:updated to chat:<id> and every member's user:<uid>. */
    private fun chatUpdated(chat: Chat, payload: JsonObject) {
        hub.push("chat:${chat.id}", "chat:updated", payload)
        for (uid in chat.members.keys) hub.push("user:$uid", "chat:updated", payload)
    }

    private fun seqOf(chat: Chat, messageId: String?): Long? =
        if (messageId.isNullOrBlank()) null else chat.messages.firstOrNull { it.id == messageId }?.seq

    // ── Public endpoints ────────────────────────────────────────────────────

    private fun health() = synchronized(store) {
        ok(obj("status" to "ok", "time" to Instant.now(), "uptime_s" to (Instant.now().epochSecond - store.startedAt.epochSecond),
            "users" to store.users.size, "online" to hub.onlineCount()))
    }

    private fun version() = synchronized(store) {
        val rel = store.release
        ok(obj("server" to "onyx-stub", "api" to 1, "version_name" to (rel?.versionName ?: ""), "version_code" to (rel?.versionCode ?: 0)))
    }

    private fun authResponse(code: Int, u: User, s: Session) =
        json(code, obj("token" to s.token, "user" to userJson(u)))

    private fun login(r: Req): MockResponse {
        val username = r.json.str("username") ?: ""
        val password = r.json.str("password") ?: ""
        return synchronized(store) {
            val u = store.userByName(username)
            if (u == null || !store.checkPassword(u, password)) throw HttpError(401, "invalid_credentials", "неверный username или пароль")
            if (!u.isActive) throw HttpError(403, "blocked", "аккаунт заблокирован")
            u.lastSeen = Instant.now()
            authResponse(200, u, store.newSession(u, r.json.str("device_name") ?: ""))
        }
    }

    private fun register(r: Req): MockResponse {
        val code = (r.json.str("invite_code") ?: "").trim().uppercase()
        val username = (r.json.str("username") ?: "").trim().lowercase()
        val password = r.json.str("password") ?: ""
        return synchronized(store) {
            val now = Instant.now()
            val inv = store.invites.firstOrNull { it.code == code }
            if (inv == null || !inv.valid(now)) throw HttpError(422, "invalid_invite", "код недействителен")
            if (username.length < 3) throw HttpError(422, "invalid_username", "username слишком короткий")
            if (password.length < 8) throw HttpError(422, "invalid_password", "пароль минимум 8 символов")
            if (store.userByName(username) != null) throw HttpError(409, "username_taken", "username уже занят")
            val u = store.createUser(username, password, "user")
            inv.usedBy = u.id; inv.usedAt = now
            u.lastSeen = now
            authResponse(201, u, store.newSession(u, r.json.str("device_name") ?: ""))
        }
    }

    private fun avatar(userId: String): MockResponse = synchronized(store) {
        val u = store.users[userId] ?: throw HttpError(404, "not_found", "нет пользователя")
        val data = u.avatar ?: throw HttpError(404, "not_found", "нет аватара")
        bytes(u.avatarMime, data)
    }

    private fun mediaCdn(id: String): MockResponse = synchronized(store) {
        val att = store.attachments[id] ?: throw HttpError(404, "not_found", "нет файла")
        bytes("application/octet-stream", att.bytes)
    }

    private fun appUpdate(r: Req): MockResponse = synchronized(store) {
        val rel = store.release ?: return MockResponse().setResponseCode(204)
        val host = r.headers["Host"]?.let { "http://$it" } ?: baseUrl
        ok(obj("versionCode" to rel.versionCode, "versionName" to rel.versionName, "size" to rel.bytes.size.toLong(),
            "sha256" to rel.sha256, "changelog" to rel.changelog, "downloadUrl" to "$host/api/app/apk"))
    }

    private fun appApk(): MockResponse = synchronized(store) {
        val rel = store.release ?: throw HttpError(404, "not_found", "обновлений нет")
        bytes("application/vnd.android.package-archive", rel.bytes)
    }

    // ── Me, keys, push ──────────────────────────────────────────────────────

    private fun getMe(me: User) = synchronized(store) {
        ok(obj("user" to j(userJson(me).toMutableMap().apply {
            put("contact_code", j(me.contactCode)); put("has_identity_key", j(me.identityKey != null))
        })))
    }

    private fun contactCode(me: User) = ok(obj("contact_code" to me.contactCode))

    private fun uploadAvatar(r: Req, me: User): MockResponse {
        val file = r.part("file") ?: throw HttpError(400, "missing_file", "нет части file")
        if (file.bytes.isEmpty()) throw HttpError(422, "empty_file", "пустой файл")
        return synchronized(store) {
            me.avatar = file.bytes
            me.avatarMime = file.contentType ?: "image/jpeg"
            me.avatarVersion++
            ok(obj("ok" to true, "avatar_url" to avatarUrl(me)))
        }
    }

    private fun registerPush(r: Req, me: User): MockResponse {
        val endpoint = r.json.str("endpoint")?.takeIf { it.isNotBlank() } ?: throw HttpError(422, "missing_endpoint", "нет endpoint")
        val device = r.json.str("device_name") ?: ""
        return synchronized(store) {
            store.pushSubs.removeAll { it.userId == me.id && it.endpoint == endpoint }
            val sub = PushSub(me.id, endpoint, device, Instant.now())
            store.pushSubs.add(sub)
            ok(obj("ok" to true, "subscription" to obj("endpoint" to sub.endpoint, "device_name" to sub.deviceName, "created_at" to sub.createdAt)))
        }
    }

    private fun unregisterPush(r: Req, me: User): MockResponse {
        val endpoint = r.q("endpoint")?.takeIf { it.isNotBlank() }
        return synchronized(store) {
            val before = store.pushSubs.size
            store.pushSubs.removeAll { it.userId == me.id && (endpoint == null || it.endpoint == endpoint) }
            ok(obj("ok" to true, "removed" to before - store.pushSubs.size))
        }
    }

    private fun uploadIdentity(r: Req, me: User): MockResponse {
        val key = r.json.str("identity_key")?.takeIf { it.isNotBlank() } ?: throw HttpError(422, "missing_key", "нет identity_key")
        return synchronized(store) {
            me.identityKey = key
            ok(obj("ok" to true, "user_id" to me.id))
        }
    }

    // ── Chats ───────────────────────────────────────────────────────────────

    private fun listChats(me: User) = synchronized(store) {
        val now = Instant.now()
        val list = store.chats.values.filter { it.members.containsKey(me.id) }.sortedByDescending { it.updatedAt }
        ok(obj("chats" to list.map { chatJson(it, me, now) }))
    }

    private fun patchChat(r: Req, me: User, chatId: String): MockResponse {
        val body = r.json
        return synchronized(store) {
            val chat = chatOf(me, chatId)
            val mem = chat.members.getValue(me.id)
            body.bool("muted")?.let { mem.muted = it }
            body.bool("archived")?.let { mem.archived = it }
            if (body.has("disappearing_ttl")) {
                val ttl = body.int("disappearing_ttl") ?: 0
                if (ttl < 0) throw HttpError(422, "invalid_ttl", "disappearing_ttl < 0")
                chat.disappearingTtl = ttl
                chat.updatedAt = Instant.now()
            }
            chatUpdated(chat, obj("chat_id" to chat.id, "by" to me.id, "changes" to body))
            ok(obj("chat" to chatJson(chat, me, Instant.now())))
        }
    }

    private fun deleteChat(me: User, chatId: String): MockResponse = synchronized(store) {
        val chat = chatOf(me, chatId)
        store.chats.remove(chat.id)
        store.attachments.values.removeAll { it.chatId == chat.id }
        val now = Instant.now()
        for (c in store.calls.values) if (c.chatId == chat.id && c.state != "ended") {
            c.state = "ended"; c.endedAt = now; c.endReason = "chat_deleted"
        }
        chatUpdated(chat, obj("chat_id" to chat.id, "deleted" to true, "by" to me.id))
        ok(obj("ok" to true))
    }

    private fun chatStatus(me: User, chatId: String): MockResponse = synchronized(store) {
        val now = Instant.now()
        store.expireCalls(now)
        val chat = chatOf(me, chatId)
        val peers = chat.members.values.filter { it.userId != me.id }
        val peer = peers.firstOrNull()
        val peerUser = peer?.let { store.users[it.userId] }
        val readUpTo = peer?.let { p -> chat.messages.lastOrNull { it.seq <= p.readSeq }?.id }
        val deliveredUpTo = peer?.let { p -> chat.messages.lastOrNull { it.seq <= p.deliveredSeq }?.id }
        val call = store.calls.values.lastOrNull { it.chatId == chat.id && it.state != "ended" }
        ok(obj(
            "chat_id" to chat.id, "type" to chat.type, "disappearing_ttl" to chat.disappearingTtl,
            "online" to (peer != null && hub.isOnline(peer.userId)), "last_seen" to peerUser?.lastSeen,
            "typing" to peers.any { p -> p.typingAt?.let { now.minusSeconds(TYPING_S).isBefore(it) } == true },
            "peer" to peerUser?.let { userJson(it) },
            "peer_last_read_id" to readUpTo, "peer_last_delivered_id" to deliveredUpTo,
            "call_active" to (call != null), "call" to call?.let { callJson(it, me) },
        ))
    }

    private fun peerKeys(me: User, chatId: String): MockResponse = synchronized(store) {
        val chat = chatOf(me, chatId)
        val peers = chat.members.keys.filter { it != me.id }.mapNotNull { store.users[it] }
        val first = peers.firstOrNull()
        ok(obj(
            "user_id" to first?.id, "identity_key" to (first?.identityKey ?: ""),
            "keys" to peers.map { mapOf("user_id" to it.id, "username" to it.username, "identity_key" to it.identityKey) },
        ))
    }

    private fun typing(me: User, chatId: String): MockResponse {
        synchronized(store) { chatOf(me, chatId) }
        hub.typing(chatId, me.id)
        return ok(obj("ok" to true))
    }

    private fun markRead(r: Req, me: User, chatId: String): MockResponse {
        val messageId = r.json.str("message_id")
        return synchronized(store) {
            val chat = chatOf(me, chatId)
            val mem = chat.members.getValue(me.id)
            val seq = seqOf(chat, messageId) ?: if (messageId.isNullOrBlank()) chat.messages.lastOrNull()?.seq ?: 0L else throw HttpError(404, "not_found", "нет сообщения")
            if (seq > mem.readSeq) mem.readSeq = seq
            if (seq > mem.deliveredSeq) mem.deliveredSeq = seq
            chatUpdated(chat, obj("chat_id" to chat.id, "read_by" to me.id, "message_id" to chat.messages.lastOrNull { it.seq <= mem.readSeq }?.id))
            ok(obj("ok" to true))
        }
    }

    private fun markDelivered(r: Req, me: User, chatId: String): MockResponse {
        val messageId = r.json.str("message_id")
        return synchronized(store) {
            val chat = chatOf(me, chatId)
            val mem = chat.members.getValue(me.id)
            val seq = seqOf(chat, messageId) ?: if (messageId.isNullOrBlank()) chat.messages.lastOrNull()?.seq ?: 0L else throw HttpError(404, "not_found", "нет сообщения")
            if (seq > mem.deliveredSeq) {
                mem.deliveredSeq = seq
                chatUpdated(chat, obj("chat_id" to chat.id, "delivered_to" to me.id, "message_id" to messageId))
            }
            ok(obj("ok" to true))
        }
    }

    // ── Messages ────────────────────────────────────────────────────────────

    private fun listMessages(r: Req, me: User, chatId: String, owner: Boolean): MockResponse {
        val limit = (r.q("limit")?.toIntOrNull() ?: 50).coerceIn(1, 500)
        val before = r.q("before")?.takeIf { it.isNotBlank() }
        return synchronized(store) {
            val now = Instant.now()
            val chat = if (owner) store.chats[chatId] ?: throw HttpError(404, "not_found", "чат не найден") else chatOf(me, chatId)
            val all = if (owner) chat.messages.filter { !it.expired(now) } else visible(chat, now)
            val beforeSeq = before?.let { b -> chat.messages.firstOrNull { it.id == b }?.seq ?: throw HttpError(404, "not_found", "нет сообщения $b") }
            val older = if (beforeSeq == null) all else all.filter { it.seq < beforeSeq }
            val page = older.takeLast(limit)
            ok(obj("messages" to page.map { messageJson(chat, it, owner) }, "has_more" to (older.size > page.size)))
        }
    }

    private fun postMessage(r: Req, me: User, chatId: String): MockResponse {
        val body = r.json
        val ciphertext = body.str("ciphertext")?.takeIf { it.isNotBlank() } ?: throw HttpError(422, "missing_ciphertext", "нет ciphertext")
        return synchronized(store) {
            val chat = chatOf(me, chatId)
            val replyTo = body.str("reply_to_id")?.takeIf { it.isNotBlank() }
            if (replyTo != null && chat.messages.none { it.id == replyTo }) throw HttpError(422, "invalid_reply", "нет сообщения для ответа")
            val now = Instant.now()
            val msg = Message(
                store.newId(), store.newSeq(), chat.id, me.id, body.str("type")?.takeIf { it.isNotBlank() } ?: "text",
                ciphertext, body.str("owner_envelope")?.takeIf { it.isNotBlank() }, replyTo, now,
                if (chat.disappearingTtl > 0) now.plusSeconds(chat.disappearingTtl.toLong()) else null,
            )
            chat.messages.add(msg)
            chat.updatedAt = now
            chat.members.getValue(me.id).let { it.readSeq = msg.seq; it.deliveredSeq = msg.seq; it.typingAt = null }
            val mj = messageJson(chat, msg, owner = false)
            val payload = obj("chat_id" to chat.id, "message" to mj)
            hub.push("chat:${chat.id}", "message:new", payload)
            for (uid in chat.members.keys) hub.push("user:$uid", "message:new", payload)
            json(201, obj("message" to mj))
        }
    }

    private fun messageOf(me: User, messageId: String): Pair<Chat, Message> {
        for (chat in store.chats.values) {
            val msg = chat.messages.firstOrNull { it.id == messageId } ?: continue
            if (!chat.members.containsKey(me.id)) throw HttpError(403, "forbidden", "вы не участник чата")
            if (msg.deletedAt != null) throw HttpError(404, "not_found", "сообщение удалено")
            return chat to msg
        }
        throw HttpError(404, "not_found", "нет сообщения")
    }

    private fun deleteMessage(me: User, messageId: String): MockResponse = synchronized(store) {
        val (chat, msg) = messageOf(me, messageId)
        if (msg.senderId != me.id && me.role != "owner") throw HttpError(403, "forbidden", "можно удалить только своё сообщение")
        msg.deletedAt = Instant.now()
        msg.ciphertext = null
        msg.reactions.clear()
        chatUpdated(chat, obj("chat_id" to chat.id, "message_id" to msg.id, "deleted" to true))
        ok(obj("ok" to true, "message_id" to msg.id))
    }

    private fun react(r: Req, me: User, messageId: String): MockResponse {
        val emoji = r.json.str("emoji")?.takeIf { it.isNotBlank() } ?: throw HttpError(422, "missing_emoji", "нет emoji")
        return synchronized(store) {
            val (chat, msg) = messageOf(me, messageId)
            // The same emoji again takes the reaction back; another one replaces it.
            if (msg.reactions[me.id] == emoji) msg.reactions.remove(me.id) else msg.reactions[me.id] = emoji
            val mj = messageJson(chat, msg, owner = false)
            chatUpdated(chat, obj("chat_id" to chat.id, "message_id" to msg.id, "reactions" to mj["reactions"]))
            ok(obj("ok" to true, "message" to mj))
        }
    }

    // ── Attachments ─────────────────────────────────────────────────────────

    private fun attachmentJson(a: Attachment) = obj(
        "id" to a.id, "chat_id" to a.chatId, "uploader_id" to a.uploaderId, "name" to a.name, "mime" to a.mime,
        "size" to a.bytes.size.toLong(), "sha256" to a.sha256, "created_at" to a.createdAt, "url" to "/api/attachments/${a.id}",
    )

    private fun uploadAttachment(r: Req, me: User): MockResponse {
        val chatId = r.part("chat_id")?.bytes?.toString(Charsets.UTF_8)?.trim() ?: throw HttpError(422, "missing_chat_id", "нет chat_id")
        val file = r.part("file") ?: throw HttpError(422, "missing_file", "нет части file")
        return synchronized(store) {
            val chat = chatOf(me, chatId)
            val att = Attachment(UUID.randomUUID().toString(), chat.id, me.id, file.filename ?: "file.bin",
                file.contentType ?: "application/octet-stream", file.bytes, Instant.now())
            store.attachments[att.id] = att
            json(201, obj("attachment" to attachmentJson(att)))
        }
    }

    private fun downloadAttachment(me: User, id: String, owner: Boolean): MockResponse = synchronized(store) {
        val att = store.attachments[id] ?: throw HttpError(404, "not_found", "нет файла")
        if (!owner && store.chats[att.chatId]?.members?.containsKey(me.id) != true) throw HttpError(403, "forbidden", "нет доступа")
        bytes("application/octet-stream", att.bytes)
    }

    // ── Contacts ────────────────────────────────────────────────────────────

    private fun peerJson(u: User?) = u?.let { obj("id" to it.id, "username" to it.username, "avatar_url" to avatarUrl(it)) }

    private fun requestJson(cr: ContactRequest) = obj(
        "id" to cr.id, "status" to cr.status, "created_at" to cr.createdAt, "responded_at" to cr.respondedAt,
        "from" to peerJson(store.users[cr.fromId]), "to" to peerJson(store.users[cr.toId]),
    )

    private fun directChat(a: String, b: String, type: String = "direct"): Chat? =
        store.chats.values.firstOrNull { it.type == type && it.members.keys == setOf(a, b) }

    private fun createChat(a: String, b: String, type: String): Chat {
        val now = Instant.now()
        val chat = Chat(store.newId(), type, now)
        chat.members[a] = Member(a, now)
        chat.members[b] = Member(b, now)
        store.chats[chat.id] = chat
        return chat
    }

    private fun listRequests(me: User) = synchronized(store) {
        val pending = store.requests.values.filter { it.status == "pending" }
        ok(obj(
            "incoming" to pending.filter { it.toId == me.id }.map { requestJson(it) },
            "outgoing" to pending.filter { it.fromId == me.id }.map { requestJson(it) },
        ))
    }

    private fun sendRequest(r: Req, me: User): MockResponse {
        val code = (r.json.str("code") ?: "").trim().uppercase()
        return synchronized(store) {
            val to = store.users.values.firstOrNull { it.contactCode == code && it.isActive }
                ?: throw HttpError(404, "not_found", "код не найден")
            if (to.id == me.id) throw HttpError(422, "own_code", "это ваш собственный код")
            val between = store.requests.values.filter { setOf(it.fromId, it.toId) == setOf(me.id, to.id) }
            if (between.any { it.status == "accepted" }) throw HttpError(409, "already_contacts", "уже в контактах")
            if (between.any { it.status == "pending" }) throw HttpError(409, "already_pending", "запрос уже ждёт ответа")
            val cr = ContactRequest(store.newId(), me.id, to.id, Instant.now())
            store.requests[cr.id] = cr
            json(201, obj("request" to requestJson(cr)))
        }
    }

    private fun pendingTo(me: User, id: String): ContactRequest {
        val cr = store.requests[id] ?: throw HttpError(404, "not_found", "нет запроса")
        if (cr.toId != me.id) throw HttpError(403, "forbidden", "запрос адресован не вам")
        if (cr.status != "pending") throw HttpError(409, "not_pending", "запрос уже обработан")
        return cr
    }

    private fun acceptRequest(me: User, id: String): MockResponse = synchronized(store) {
        val cr = pendingTo(me, id)
        cr.status = "accepted"; cr.respondedAt = Instant.now()
        val chat = directChat(cr.fromId, cr.toId) ?: createChat(cr.fromId, cr.toId, "direct")
        chatUpdated(chat, obj("chat_id" to chat.id, "created" to true))
        ok(obj("ok" to true, "request" to requestJson(cr), "chat_id" to chat.id))
    }

    private fun declineRequest(me: User, id: String): MockResponse = synchronized(store) {
        val cr = pendingTo(me, id)
        cr.status = "declined"; cr.respondedAt = Instant.now()
        ok(obj("ok" to true, "request" to requestJson(cr)))
    }

    private fun listContacts(me: User) = synchronized(store) {
        val accepted = store.requests.values.filter { it.status == "accepted" && (it.fromId == me.id || it.toId == me.id) }
        ok(obj("contacts" to accepted.mapNotNull { cr ->
            val peerId = if (cr.fromId == me.id) cr.toId else cr.fromId
            val peer = store.users[peerId] ?: return@mapNotNull null
            obj("id" to cr.id, "peer" to peerJson(peer), "chat_id" to directChat(me.id, peerId)?.id, "since" to cr.respondedAt)
        }))
    }

    private fun openContactChat(r: Req, me: User, id: String): MockResponse {
        val type = if (r.json.bool("secret") == true || r.json.str("type") == "secret") "secret" else "direct"
        return synchronized(store) {
            val cr = store.requests[id]?.takeIf { it.status == "accepted" && (it.fromId == me.id || it.toId == me.id) }
                ?: throw HttpError(404, "not_found", "нет такого контакта")
            val peerId = if (cr.fromId == me.id) cr.toId else cr.fromId
            if (store.users[peerId] == null) throw HttpError(404, "not_found", "контакт удалён")
            val existing = directChat(me.id, peerId, type)
            val chat = existing ?: createChat(me.id, peerId, type)
            if (existing == null) chatUpdated(chat, obj("chat_id" to chat.id, "created" to true))
            ok(obj("chat_id" to chat.id, "chat" to chatJson(chat, me, Instant.now())))
        }
    }

    // ── Calls ───────────────────────────────────────────────────────────────

    private fun callJson(c: Call, me: User): JsonObject {
        val chat = store.chats[c.chatId]
        val peerId = if (c.callerId == me.id) chat?.members?.keys?.firstOrNull { it != me.id } else c.callerId
        return obj(
            "id" to c.id, "call_id" to c.id, "chat_id" to c.chatId, "caller_id" to c.callerId,
            "role" to if (c.callerId == me.id) "caller" else "callee", "state" to c.state,
            "peer" to peerId?.let { store.users[it]?.username }, "peer_id" to peerId,
            "started_at" to c.startedAt, "accepted_at" to c.acceptedAt, "ended_at" to c.endedAt, "end_reason" to c.endReason,
        )
    }

    private fun callState(c: Call) {
        val chat = store.chats[c.chatId] ?: return
        val payload = obj("call_id" to c.id, "chat_id" to c.chatId, "state" to c.state, "end_reason" to c.endReason)
        hub.push("chat:${chat.id}", "call:state", payload)
        for (uid in chat.members.keys) hub.push("user:$uid", "call:state", payload)
    }

    private fun callOf(me: User, id: String): Call {
        val c = store.calls[id] ?: throw HttpError(404, "not_found", "нет звонка")
        if (store.chats[c.chatId]?.members?.containsKey(me.id) != true) throw HttpError(403, "forbidden", "не ваш звонок")
        return c
    }

    private fun startCall(r: Req, me: User): MockResponse {
        val chatId = r.json.str("chat_id") ?: throw HttpError(422, "missing_chat_id", "нет chat_id")
        return synchronized(store) {
            val now = Instant.now()
            store.expireCalls(now)
            val chat = chatOf(me, chatId)
            store.calls.values.lastOrNull { it.chatId == chat.id && it.state != "ended" }?.let {
                return@synchronized ok(obj("call_id" to it.id, "call" to callJson(it, me)))
            }
            val c = Call(store.newId(), chat.id, me.id, now)
            store.calls[c.id] = c
            chat.updatedAt = now
            for (uid in chat.members.keys) if (uid != me.id) {
                val ring = obj("call_id" to c.id, "chat_id" to chat.id, "caller_id" to me.id, "peer" to me.username, "state" to c.state)
                hub.push("user:$uid", "call:ring", ring)
            }
            hub.push("chat:${chat.id}", "call:ring", obj("call_id" to c.id, "chat_id" to chat.id, "caller_id" to me.id, "peer" to me.username, "state" to c.state), exceptUser = me.id)
            callState(c)
            json(201, obj("call_id" to c.id, "call" to callJson(c, me)))
        }
    }

    private fun activeCall(me: User) = synchronized(store) {
        store.expireCalls(Instant.now())
        val c = store.calls.values.lastOrNull { it.state != "ended" && store.chats[it.chatId]?.members?.containsKey(me.id) == true }
        ok(obj("active" to c?.let { callJson(it, me) }))
    }

    private fun callHistory(me: User) = synchronized(store) {
        store.expireCalls(Instant.now())
        val mine = store.calls.values.filter { c -> c.callerId == me.id || store.chats[c.chatId]?.members?.containsKey(me.id) == true }
        ok(obj("calls" to mine.sortedByDescending { it.startedAt }.map { callJson(it, me) }))
    }

    private fun getCall(me: User, id: String) = synchronized(store) {
        store.expireCalls(Instant.now())
        ok(callJson(callOf(me, id), me))
    }

    private fun acceptCall(me: User, id: String): MockResponse = synchronized(store) {
        store.expireCalls(Instant.now())
        val c = callOf(me, id)
        if (c.state == "ended") throw HttpError(409, "call_ended", "звонок уже завершён")
        if (c.callerId == me.id) throw HttpError(409, "own_call", "нельзя принять свой звонок")
        if (c.state == "ringing") {
            c.state = "active"; c.acceptedAt = Instant.now()
            callState(c)
        }
        ok(obj("ok" to true, "call" to callJson(c, me)))
    }

    private fun endCall(me: User, id: String): MockResponse = synchronized(store) {
        val c = callOf(me, id)
        if (c.state != "ended") {
            c.endReason = if (c.state == "ringing") (if (c.callerId == me.id) "cancelled" else "declined") else "hangup"
            c.state = "ended"; c.endedAt = Instant.now()
            callState(c)
        }
        ok(obj("ok" to true, "call" to callJson(c, me)))
    }

    private fun endByChat(r: Req, me: User): MockResponse {
        val chatId = r.json.str("chat_id") ?: throw HttpError(422, "missing_chat_id", "нет chat_id")
        return synchronized(store) {
            val chat = chatOf(me, chatId)
            var ended = 0
            for (c in store.calls.values) if (c.chatId == chat.id && c.state != "ended") {
                c.endReason = if (c.state == "ringing") (if (c.callerId == me.id) "cancelled" else "declined") else "hangup"
                c.state = "ended"; c.endedAt = Instant.now(); ended++
                callState(c)
            }
            ok(obj("ok" to true, "ended" to ended))
        }
    }

    private fun livekitToken(r: Req, me: User): MockResponse {
        val chatId = r.q("chat_id") ?: throw HttpError(422, "missing_chat_id", "нет chat_id")
        synchronized(store) { chatOf(me, chatId) }
        val room = "chat-$chatId"
        val now = Instant.now().epochSecond
        val claims = obj(
            "iss" to livekitKey, "sub" to me.id, "name" to me.username, "jti" to me.id, "nbf" to now - 10, "exp" to now + 6 * 3600,
            "video" to obj("room" to room, "roomJoin" to true, "canPublish" to true, "canSubscribe" to true),
        )
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val signing = b64.encodeToString(obj("alg" to "HS256", "typ" to "JWT").toString().toByteArray()) + "." +
            b64.encodeToString(claims.toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(livekitSecret.toByteArray(), "HmacSHA256")) }
        val token = signing + "." + b64.encodeToString(mac.doFinal(signing.toByteArray()))
        return ok(obj("url" to (livekitUrl ?: baseUrl.replaceFirst("http", "ws")), "token" to token, "room" to room, "identity" to me.id))
    }

    // ── Owner ───────────────────────────────────────────────────────────────

    private fun ownerUsers() = synchronized(store) {
        ok(obj("users" to store.users.values.map { u ->
            j(userJson(u).toMutableMap().apply { put("chats", j(store.chats.values.count { it.members.containsKey(u.id) })) })
        }))
    }

    private fun ownerPatchUser(r: Req, me: User, id: String): MockResponse {
        val body = r.json
        return synchronized(store) {
            val u = store.users[id] ?: throw HttpError(404, "not_found", "нет пользователя")
            body.bool("is_active")?.let { active ->
                if (!active && u.id == me.id) throw HttpError(422, "self", "нельзя заблокировать себя")
                u.isActive = active
                if (!active) hub.closeUser(u.id)
            }
            body.str("role")?.let { role ->
                if (role != "user" && role != "owner") throw HttpError(422, "invalid_role", "роль: user или owner")
                u.role = role
            }
            ok(obj("ok" to true, "user" to userJson(u)))
        }
    }

    private fun ownerResetPassword(r: Req, id: String): MockResponse {
        val given = r.json.str("password")?.takeIf { it.isNotBlank() }
        return synchronized(store) {
            val u = store.users[id] ?: throw HttpError(404, "not_found", "нет пользователя")
            val password = given ?: store.randomCode().lowercase() + store.randomCode().take(4)
            u.passwordHash = store.hashPassword(password)
            store.sessions.values.removeAll { it.userId == u.id }
            hub.closeUser(u.id)
            ok(obj("ok" to true, "user_id" to u.id, "password" to password))
        }
    }

    private fun ownerDeleteUser(me: User, id: String): MockResponse = synchronized(store) {
        val u = store.users[id] ?: throw HttpError(404, "not_found", "нет пользователя")
        if (u.id == me.id) throw HttpError(422, "self", "нельзя удалить себя")
        store.users.remove(u.id)
        store.sessions.values.removeAll { it.userId == u.id }
        store.pushSubs.removeAll { it.userId == u.id }
        store.requests.values.removeAll { it.fromId == u.id || it.toId == u.id }
        for (chat in store.chats.values.filter { it.members.containsKey(u.id) }) {
            chat.members.remove(u.id)
            chatUpdated(chat, obj("chat_id" to chat.id, "left" to u.id))
        }
        hub.closeUser(u.id)
        ok(obj("ok" to true))
    }

    private fun ownerChats() = synchronized(store) {
        val now = Instant.now()
        ok(obj("chats" to store.chats.values.sortedByDescending { it.updatedAt }.map { chat ->
            obj(
                "id" to chat.id, "type" to chat.type, "disappearing_ttl" to chat.disappearingTtl,
                "created_at" to chat.createdAt, "updated_at" to chat.updatedAt,
                "members" to chat.members.keys.map { uid -> mapOf("id" to uid, "username" to store.users[uid]?.username) },
                "message_count" to chat.messages.count { !it.expired(now) },
                "attachment_count" to store.attachments.values.count { it.chatId == chat.id },
                "last_message_at" to chat.messages.lastOrNull()?.sentAt,
            )
        }))
    }

    private fun inviteJson(inv: Invite, now: Instant) = obj(
        "id" to inv.id, "code" to inv.code, "valid" to inv.valid(now), "used_by" to inv.usedBy?.let { store.users[it]?.username },
        "used_at" to inv.usedAt, "created_at" to inv.createdAt, "expires_at" to inv.expiresAt,
    )

    private fun ownerInvites() = synchronized(store) {
        val now = Instant.now()
        ok(obj("invites" to store.invites.reversed().map { inviteJson(it, now) }))
    }

    private fun ownerCreateInvite(r: Req, me: User): MockResponse {
        val days = r.json.int("days")
        return synchronized(store) {
            json(201, obj("invite" to inviteJson(store.createInvite(null, days, me.id), Instant.now())))
        }
    }

    private fun ownerDeleteInvite(idOrCode: String): MockResponse = synchronized(store) {
        val inv = store.invites.firstOrNull { it.id == idOrCode || it.code == idOrCode.uppercase() }
            ?: throw HttpError(404, "not_found", "нет инвайта")
        store.invites.remove(inv)
        ok(obj("ok" to true))
    }

    private fun ownerStats() = synchronized(store) {
        val now = Instant.now()
        store.expireCalls(now)
        ok(obj(
            "users" to store.users.size, "online" to hub.onlineCount(), "chats" to store.chats.size,
            "messages" to store.chats.values.sumOf { c -> c.messages.count { it.deletedAt == null && !it.expired(now) } },
            "attachments" to store.attachments.size, "invites_active" to store.invites.count { it.valid(now) },
            "calls_active" to store.calls.values.count { it.state != "ended" },
        ))
    }

    private fun ownerPublicKey() = synchronized(store) {
        val owner = store.users.values.firstOrNull { it.role == "owner" && it.identityKey != null }
        ok(obj("identity_key" to (owner?.identityKey ?: "none"), "user_id" to owner?.id))
    }

    companion object {
        const val TYPING_S = 5L
    }
}

/**
 * Standalone start: --port N (default 8787), --owner name:password (repeatable), --invite CODE
 * (repeatable or comma-separated), optional --apk FILE --apk-version-code N --apk-version-name S
 * --apk-changelog TEXT, --livekit-url URL --livekit-key K --livekit-secret S. Serves until killed.
 */
fun main(args: Array<String>) {
    val opts = ArrayList<Pair<String, String>>()
    var i = 0
    while (i < args.size) {
        val a = args[i]
        require(a.startsWith("--")) { "unexpected argument: $a" }
        val eq = a.indexOf('=')
        if (eq > 0) opts.add(a.substring(2, eq) to a.substring(eq + 1))
        else { require(i + 1 < args.size) { "missing value for $a" }; opts.add(a.substring(2) to args[i + 1]); i++ }
        i++
    }
    fun one(k: String) = opts.lastOrNull { it.first == k }?.second
    val server = StubServer()
    for ((k, v) in opts) when (k) {
        "owner" -> {
            val sep = v.indexOf(':')
            require(sep > 0) { "--owner expects name:password" }
            server.createOwner(v.substring(0, sep), v.substring(sep + 1))
        }
        "invite" -> v.split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { server.createInvite(it) }
        "port", "apk", "apk-version-code", "apk-version-name", "apk-changelog", "livekit-url", "livekit-key", "livekit-secret" -> {}
        else -> throw IllegalArgumentException("unknown option --$k")
    }
    one("apk")?.let { path ->
        server.publishApk(File(path).readBytes(), one("apk-version-code")?.toInt() ?: 1, one("apk-version-name") ?: "1", one("apk-changelog"))
    }
    one("livekit-url")?.let { server.livekitUrl = it }
    one("livekit-key")?.let { server.livekitKey = it }
    one("livekit-secret")?.let { server.livekitSecret = it }
    val base = server.start(one("port")?.toInt() ?: 8787)
    println("StubServer listening on $base (socket ${base.replaceFirst("http", "ws")}/socket/websocket)")
    val stop = CountDownLatch(1)
    Runtime.getRuntime().addShutdownHook(Thread { server.shutdown(); stop.countDown() })
    stop.await()
}
