package chat.onyx.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.chat.ThemeContent
import app.chat2.EndToEndCrypto
import app.chat2.SessionStore
import app.chat2.SessionStore.outboxPrefs
import app.ui.AppState

class MainActivity : FragmentActivity() {

    /**
     * Invite code captured from a deep link, consumed by the compose layer.
     * Re-delivered intents (onNewIntent) update it.
     */
    private val pendingInviteCode = mutableStateOf<String?>(null)

    /** What AppContent takes from the Activity: the pending invite code, and the screen it shows. */
    val appState = AppState(pendingInviteCode)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        // Edge-to-edge with the default system bar styles.
        enableEdgeToEdge()
        // Never let a screenshot or screen recording capture the UI.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)

        // Runs before anything else reads SessionStore; onStop later reads the lock setting and
        // token from it.
        SessionStore.init(this)
        EndToEndCrypto.setUpKeys(applicationContext)
        // Outbox preferences, opened once per process.
        if (outboxPrefs == null) {
            // The null check keeps the existing instance when the Activity is recreated in the
            // same process.
            outboxPrefs = applicationContext.getSharedPreferences("onyx_outbox", android.content.Context.MODE_PRIVATE)
        }

        // Ask for the runtime permissions that are still missing.
        requestPermissions()

        // Set before setContent so the first composition already sees the code. A launch without
        // an invite link stores null.
        pendingInviteCode.value = parseInviteCode(intent)

        // A call notification carries the chat to ring.
        intent?.getStringExtra("onyx_call_chat")?.let { chatId ->
            incomingCallChat.value = chatId
            // A missing peer extra falls back to a generic incoming-call label.
            incomingCallPeer.value = intent.getStringExtra("onyx_call_peer") ?: "Входящий звонок"
            incomingCallId.value = intent.getStringExtra("onyx_call_id")
        }
        // Called after the call extras are read, because it may replace the Activity's intent.
        handleOpenChatIntent(intent)

        setContent {
            ThemeContent(pendingInviteCode = pendingInviteCode.value, onInviteHandled = { pendingInviteCode.value = null })
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes getIntent return the newest intent, which handleOpenChatIntent may then replace.
        setIntent(intent)
        requestPermissions()
        // A new intent that is not an invite link overwrites any code still pending with null.
        pendingInviteCode.value = parseInviteCode(intent)
        intent.getStringExtra("onyx_call_chat")?.let { chatId ->
            incomingCallChat.value = chatId
            incomingCallPeer.value = intent.getStringExtra("onyx_call_peer") ?: "Входящий звонок"
            incomingCallId.value = intent.getStringExtra("onyx_call_id")
        }
        handleOpenChatIntent(intent)
    }

    override fun onResume() { super.onResume(); Companion.isResumed = true }
    /**
     * isResumed is cleared before super.onPause, so notifications resume as soon as the pause
     * begins.
     */
    override fun onPause() { Companion.isResumed = false; super.onPause() }

    override fun onStop() {
        super.onStop()
        Companion.isResumed = false
        // Auto-lock: with the lock setting on and a session present, ask for the lock screen.
        if (SessionStore.isLockEnabled() && !SessionStore.getToken().isNullOrBlank()) {
            lockPrompted.value = true
        }
    }

    /** A notification tap for a *message* (extras onyx_open_chat/…); stored so the compose
     *  tree can open that chat. */
    private fun handleOpenChatIntent(intent: Intent?) {
        // With no chat extra it returns early, and earlier open-chat values stay as they were.
        val chatId = intent?.getStringExtra("onyx_open_chat") ?: return
        openChatId.value = chatId
        openChatPeer.value = intent.getStringExtra("onyx_open_peer")
        // An absent secret extra counts as false.
        openChatSecret.value = intent.getBooleanExtra("onyx_open_secret", false)
        // Replace the intent so its extras are not handled again.
        setIntent(Intent(this, MainActivity::class.java))
    }

    private fun requestPermissions() {
        val perms = buildList {
            add(Manifest.permission.CAMERA)
            add(Manifest.permission.RECORD_AUDIO)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Only permissions not yet granted are requested, and with none missing no request is
        // made. This also runs on every onNewIntent.
        val missing = perms.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(this, missing.toTypedArray(), 101)
    }

    companion object {
        /** The running Activity (the latest one created). */
        @JvmStatic lateinit var instance: MainActivity

        /** True while the Activity is resumed. Read by [OnyxFcmService] to decide whether
         *  to show a notification. */
        @Volatile var isResumed = false
        /**
         * The chat currently on screen, or null when not in any chat. Lets [OnyxFcmService]
         * suppress a notification for the chat being read.
         */
        @Volatile var currentChatId: String? = null

        /**
         * Set by [onStop] when auto-lock is enabled; asks the UI to show the lock screen.
         */
        @JvmField val lockPrompted = mutableStateOf(false)

        /** Set from an incoming `onyx_call_chat` intent (notification tap), with its call id (`onyx_call_id`) and peer. */
        @JvmField val incomingCallChat = mutableStateOf<String?>(null)
        val incomingCallId = mutableStateOf<String?>(null)
        @JvmField val incomingCallPeer = mutableStateOf<String?>(null)

        /** Set from an incoming `onyx_open_chat` intent (a tap on a message notification). */
        @JvmField val openChatId = mutableStateOf<String?>(null)
        @JvmField val openChatPeer = mutableStateOf<String?>(null)
        @JvmField val openChatSecret = mutableStateOf(false)

        /** Pull the 8-char invite code out of `onyx://i/<CODE>` (or `https://<host>/i/<CODE>`),
         *  `null` when the intent isn't an invite link. */
        private fun parseInviteCode(intent: Intent?): String? {
            // A plain launch has no data URI and yields null.
            val data = intent?.data ?: return null
            val last = when {
                data.scheme == "onyx" -> data.lastPathSegment ?: data.host
                // Other schemes need "i" as the first path segment; the host is not checked.
                data.pathSegments.size >= 2 && data.pathSegments[0] == "i" -> data.pathSegments[1]
                else -> null
            } ?: return null
            // For example, "ab12-cd34" becomes "AB12CD34". Longer input is cut to its first 8
            // characters, and fewer than 8 letters or digits gives null.
            val code = last.uppercase().filter { it.isLetterOrDigit() }.take(8)
            return code.takeIf { it.length == 8 }
        }
    }
}
