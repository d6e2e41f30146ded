// Stand-in for the app's own server (part of stubs.server.StubServer): the in-memory state it keeps
// (users, sessions, invites, contacts, chats, messages, attachments, calls, push subscriptions, the
// published APK) and the JSON helpers its answers are built with. Nothing here is fixed: every
// record comes from start-up arguments or from what clients send.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

// ── JSON helpers ────────────────────────────────────────────────────────────

internal fun iso(t: Instant?): String? = t?.truncatedTo(ChronoUnit.MILLIS)?.toString()

/** Converts plain Kotlin values (maps, lists, strings, numbers, booleans, instants) to JSON. */
internal fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Instant -> JsonPrimitive(iso(v))
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map { j(it) })
    else -> JsonPrimitive(v.toString())
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(pairs.associate { it.first to j(it.second) })

internal fun JsonObject.str(key: String): String? {
    val e = this[key] ?: return null
    if (e is JsonNull || e !is JsonPrimitive) return null
    return e.content
}

internal fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.booleanOrNull

internal fun JsonObject.int(key: String): Int? =
    (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content?.toDoubleOrNull()?.toInt()

internal fun JsonObject.has(key: String): Boolean = containsKey(key)

// ── Records ─────────────────────────────────────────────────────────────────

internal class User(
    val id: String,
    var username: String,
    var passwordHash: String,
    var role: String,
    val contactCode: String,
    val createdAt: Instant,
) {
    var isActive = true
    var identityKey: String? = null
    var avatar: ByteArray? = null
    var avatarMime = "image/jpeg"
    var avatarVersion = 0
    var lastSeen: Instant? = null
}

internal class Session(val token: String, val userId: String, val deviceName: String, val createdAt: Instant)

internal class Invite(val id: String, val code: String, val createdBy: String?, val createdAt: Instant, val expiresAt: Instant?) {
    var usedBy: String? = null
    var usedAt: Instant? = null
    fun valid(now: Instant) = usedBy == null && (expiresAt == null || now.isBefore(expiresAt))
}

internal class Member(val userId: String, val joinedAt: Instant) {
    var muted = false
    var archived = false
    var readSeq = 0L
    var deliveredSeq = 0L
    var typingAt: Instant? = null
}

internal class Chat(val id: String, val type: String, val createdAt: Instant) {
    var updatedAt: Instant = createdAt
    var disappearingTtl = 0
    val members = LinkedHashMap<String, Member>()
    val messages = ArrayList<Message>()
}

internal class Message(
    val id: String,
    val seq: Long,
    val chatId: String,
    val senderId: String,
    val type: String,
    var ciphertext: String?,
    var ownerEnvelope: String?,
    val replyToId: String?,
    val sentAt: Instant,
    val expiresAt: Instant?,
) {
    var deletedAt: Instant? = null
    /** user id -> emoji; one reaction per user. */
    val reactions = LinkedHashMap<String, String>()
    fun expired(now: Instant) = expiresAt != null && !now.isBefore(expiresAt)
}

internal class Attachment(
    val id: String,
    val chatId: String,
    val uploaderId: String,
    val name: String,
    val mime: String,
    val bytes: ByteArray,
    val createdAt: Instant,
) {
    val sha256: String = sha256Hex(bytes)
}

internal class ContactRequest(val id: String, val fromId: String, val toId: String, val createdAt: Instant) {
    var status = "pending"
    var respondedAt: Instant? = null
}

internal class Call(val id: String, val chatId: String, val callerId: String, val startedAt: Instant) {
    var state = "ringing"
    var acceptedAt: Instant? = null
    var endedAt: Instant? = null
    var endReason: String? = null
}

internal class PushSub(val userId: String, val endpoint: String, val deviceName: String, val createdAt: Instant)

internal class Release(val versionCode: Int, val versionName: String, val changelog: String?, val bytes: ByteArray, val publishedAt: Instant) {
    val sha256: String = sha256Hex(bytes)
}

// ── State ───────────────────────────────────────────────────────────────────

/** All state; every access is made while holding the Store's monitor. */
internal class Store {
    val random = SecureRandom()
    private var nextId = 0L
    private var nextSeq = 0L
    val startedAt: Instant = Instant.now()

    val users = LinkedHashMap<String, User>()
    val sessions = HashMap<String, Session>()
    val invites = ArrayList<Invite>()
    val chats = LinkedHashMap<String, Chat>()
    val attachments = HashMap<String, Attachment>()
    val requests = LinkedHashMap<String, ContactRequest>()
    val calls = LinkedHashMap<String, Call>()
    val pushSubs = ArrayList<PushSub>()
    var release: Release? = null

    fun newId(): String = (++nextId).toString()
    fun newSeq(): Long = ++nextSeq

    fun randomHex(bytes: Int): String {
        val b = ByteArray(bytes); random.nextBytes(b)
        return b.joinToString("") { "%02x".format(it) }
    }

    fun randomCode(): String {
        val sb = StringBuilder()
        repeat(8) { sb.append(CODE_ALPHABET[random.nextInt(CODE_ALPHABET.length)]) }
        return sb.toString()
    }

    fun userByName(name: String): User? = users.values.firstOrNull { it.username.equals(name.trim(), ignoreCase = true) }

    fun userByToken(token: String?): User? {
        if (token.isNullOrBlank()) return null
        val s = sessions[token] ?: return null
        return users[s.userId]
    }

    fun createUser(username: String, password: String, role: String): User {
        val name = username.trim().lowercase()
        require(name.isNotEmpty()) { "empty username" }
        require(userByName(name) == null) { "username taken: $name" }
        var code = randomCode()
        while (users.values.any { it.contactCode == code }) code = randomCode()
        val u = User(newId(), name, hashPassword(password), role, code, Instant.now())
        users[u.id] = u
        return u
    }

    fun createInvite(code: String?, days: Int?, createdBy: String?): Invite {
        val now = Instant.now()
        var c = code?.trim()?.uppercase()?.filter { it.isLetterOrDigit() } ?: randomCode()
        if (code == null) while (invites.any { it.code == c }) c = randomCode()
        require(c.isNotEmpty()) { "empty invite code" }
        require(invites.none { it.code == c }) { "invite exists: $c" }
        val inv = Invite(newId(), c, createdBy, now, days?.takeIf { it > 0 }?.let { now.plus(it.toLong(), ChronoUnit.DAYS) })
        invites.add(inv)
        return inv
    }

    fun newSession(user: User, deviceName: String): Session {
        val s = Session(randomHex(32), user.id, deviceName, Instant.now())
        sessions[s.token] = s
        return s
    }

    fun hashPassword(password: String): String {
        val salt = ByteArray(16).also { random.nextBytes(it) }
        return salt.joinToString("") { "%02x".format(it) } + "$" + pbkdf2(password, salt)
    }

    fun checkPassword(user: User, password: String): Boolean {
        val parts = user.passwordHash.split("$")
        if (parts.size != 2) return false
        val salt = parts[0].chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        return MessageDigest.isEqual(pbkdf2(password, salt).toByteArray(), parts[1].toByteArray())
    }

    private fun pbkdf2(password: String, salt: ByteArray): String {
        val spec = PBEKeySpec(password.toCharArray(), salt, 10_000, 256)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded.joinToString("") { "%02x".format(it) }
    }

    /** A ringing call nobody answered within RING_TIMEOUT ends as missed. */
    fun expireCalls(now: Instant) {
        for (c in calls.values) {
            if (c.state == "ringing" && c.startedAt.plusSeconds(RING_TIMEOUT_S).isBefore(now)) {
                c.state = "ended"; c.endedAt = now; c.endReason = "missed"
            }
        }
    }

    companion object {
        const val CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        const val RING_TIMEOUT_S = 45L
    }
}

internal fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
