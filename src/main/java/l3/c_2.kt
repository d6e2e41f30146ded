package l3

import E4.w_2

import android.content.Context
import android.content.res.Resources
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.WindowManager

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar

import java.io.File
import java.io.IOException
import java.util.MissingFormatArgumentException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

import kotlinx.serialization.descriptors.SerialDescriptor

import org.json.JSONArray
import org.json.JSONException

import p.E_2
import p.g_2
import p.k
import p.o_2
import p.x_2

import p1.s_2
import p1.v_2

import q.i_2
import q.k0_2
import q.l_2

import x.U_2
import x.n0_2
import x.p_2

import y.m_2

/**
 * Держит один объект в [x]; какие методы применимы, зависит от того, что в нём лежит:
 * Bundle входящего уведомления (ключи "gcm.n." с фолбэком на "gcm.notification."),
 * SharedPreferences, кеш по дескрипторам сериализации, меню, камера и т. д.
 */
open class c_2 : m1.d_2, k0_2, v_2, x_2, k, l_2, L.c_2, n0_2 {
    @JvmField
    var x: Any? = null

    constructor(value: Any?) {
        x = value
    }

    // Если маркерного файла в no-backup ещё нет, приложение восстановлено из бэкапа — чистим настройки.
    constructor(context: Context) {
        val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0)
        x = sharedPreferences
        val dir = t0.a_2.c(context)
        val marker = File(dir, "com.google.android.gms.appid-no-backup")
        // The marker is created only on the first run after install or restore. createNewFile
        // returns false if the file already exists, so the preferences are cleared at most once
        // per marker.
        if (!marker.exists()) {
            try {
                if (marker.createNewFile()) {
                    val empty = synchronized(this) { sharedPreferences.all.isEmpty() }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        synchronized(this) { sharedPreferences.edit().clear().commit() }
                    }
                }
            } catch (e: IOException) {
                // An IO failure is only logged, and the preferences are kept.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    constructor(kind: Int) {
        // kind picks the container stored in x. Any unlisted value gets G2.f_2(14).
        when (kind) {
            3 -> x = CopyOnWriteArrayList<Any?>()
            7 -> x = ConcurrentHashMap<Any, Any>(16)
            12 -> {
                val unit = TimeUnit.MINUTES
                x = v5.n_2(u5.d_2.i, unit)
            }
            16 -> x = LinkedHashSet<Any?>()
            else -> x = G2.f_2(14)
        }
    }

    constructor()

    override fun a(result: TotalCaptureResult) {}

    override fun b(menu: p.m_2, closeAll: Boolean) {
        if (menu is E_2) {
            menu.z.k().c(false)
        }
        val callback = (x as i_2).Q
        callback?.b(menu, closeAll)
    }

    override fun c(value: Any?) {}

    override fun d(target: s_2) {
        target.c((x as WindowManager).defaultDisplay)
    }

    override fun e(menu: p.m_2, item: o_2) {
        (x as g_2).R.removeCallbacksAndMessages(menu)
    }

    /**
     * Clamped to at least 1.0. A missing 0.5 or null gives 1.0, and 4.0 stays 4.0.
     */
    override fun f(): Float {
        val maxZoom = (x as m_2).a(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?
        if (maxZoom == null) {
            return 1.0f
        }
        if (maxZoom < 1.0f) {
            return 1.0f
        }
        return maxZoom
    }

    override fun g(ignored: D.f_2) {}

    override fun h(): Float = 1.0f

    override fun i(menu: p.m_2, item: MenuItem): Boolean {
        val listener = (x as ActionMenuView).n0
        if (listener != null) {
            (listener as c_2).x as Toolbar
        }
        return false
    }

    override fun j(menu: p.m_2) {
        x as ActionMenuView
    }

    override fun k(menu: p.m_2): Boolean {
        val presenter = x as i_2
        // The presenter's own O menu is not forwarded to the callback.
        if (menu === presenter.O) {
            return false
        }
        (menu as E_2).A
        val callback = presenter.Q
        return callback?.k(menu) ?: false
    }

    override fun l() {}

    // Снимает отложенные действия и через 200 мс показывает следующее за наведённым подменю.
    override fun n(menu: p.m_2, item: o_2) {
        val popup = x as g_2
        val handler = popup.R
        // Drops every pending callback on the handler, not just those for this menu.
        handler.removeCallbacksAndMessages(null)
        val list = popup.T
        val size = list.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (list[index] as p.f_2).b) {
                break
            }
            index++
        }
        // If the menu is not in popup.T, nothing is posted.
        if (index == -1) {
            return
        }
        index++
        val next = if (index < list.size) list[index] as p.f_2 else null
        val action = S3.b_2(this, next, item, menu, 3)
        val time = SystemClock.uptimeMillis() + 200L
        // The token is the menu, so e() can cancel this posted action for that menu.
        popup.R.postAtTime(action, menu, time)
    }

    @Suppress("UNCHECKED_CAST")
    fun p(descriptor: SerialDescriptor, key: p5.o_2): Any? {
        val map = (x as ConcurrentHashMap<Any, Any>)[descriptor] as Map<Any?, Any?>?
        return map?.get(key)
    }

    fun q(key: String): Boolean {
        val value = w(key)
        // "1" or a case-insensitive "true" gives true. Anything else, including an absent key,
        // gives false.
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    fun r(key: String): Int? {
        val value = w(key)
        // An empty or absent value gives null. Non-numeric text is logged and gives null, so "12"
        // becomes 12 and "x" becomes null.
        if (TextUtils.isEmpty(value)) return null
        return try {
            Integer.parseInt(value!!)
        } catch (ignored: NumberFormatException) {
            Log.w(TAG, "Couldn't parse value of " + z(key) + "(" + value + ") into an int")
            null
        }
    }

    fun s(key: String): JSONArray? {
        val raw = w(key)
        if (TextUtils.isEmpty(raw)) return null
        return try {
            JSONArray(raw)
        } catch (e: JSONException) {
            Log.w(TAG, "Malformed JSON for key " + z(key) + ": " + raw + ", falling back to default")
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun t(descriptor: SerialDescriptor, key: p5.o_2, function: Function0<Any>): Any {
        val cached = p(descriptor, key)
        if (cached != null) {
            return cached
        }
        // The cache runs descriptor to key to value. When calls overlap on a miss, function may
        // run more than once and the later value is stored.
        val value = function.invoke()
        val cache = x as ConcurrentHashMap<Any, Any>
        var inner: Any? = cache[descriptor]
        if (inner == null) {
            inner = ConcurrentHashMap<Any, Any>(2)
            cache[descriptor] = inner
        }
        (inner as MutableMap<Any, Any>)[key] = value
        return value
    }

    fun u(res: Resources, packageName: String, key: String): String? {
        // A literal value wins. Otherwise the "<key>_loc_key" string resource is used, formatted
        // with "<key>_loc_args" when present.
        w(key)?.let { if (it.isNotEmpty()) return it }

        val locKey = w("${key}_loc_key").orEmpty()
        if (locKey.isEmpty()) return null

        val locId = res.getIdentifier(locKey, "string", packageName)
        if (locId == 0) {
            Log.w(TAG, z("${key}_loc_key") + " resource not found: " + key + " Default value will be used.")
            return null
        }

        val locArgs = s("${key}_loc_args") ?: return res.getString(locId)
        val formatArgs = Array(locArgs.length()) { i -> locArgs.optString(i) }
        return try {
            // Too few arguments throw MissingFormatArgumentException, which gives null.
            res.getString(locId, *formatArgs)
        } catch (e: MissingFormatArgumentException) {
            Log.w(TAG, "Missing format argument for " + z(key) + ": " +
                formatArgs.contentToString() + " Default value will be used.", e)
            null
        }
    }

    override fun unregister() {}

    override fun v(e: Throwable) {
        val session = x as U_2
        synchronized(session.a) {
            session.e.x.p()
            val state = p_2.h(session.l)
            // A CancellationException never closes the session. The state is read under session.a.
            if ((state == 3 || state == 5 || state == 6) && e !is CancellationException) {
                E.e_2.C("CaptureSession", "Opening session with fail " + p_2.j(session.l), e)
                session.b()
            }
        }
    }

    fun w(key: String): String? {
        val bundle = x as Bundle
        // The exact key is tried first, then the long form of a "gcm.n." key, so "gcm.n.title"
        // falls back to "gcm.notification.title".
        if (bundle.containsKey(key)) return bundle.getString(key)
        // фолбэк на форму ключа с префиксом gcm.notification. вместо gcm.n.
        val altKey = if (key.startsWith("gcm.n.")) key.replace("gcm.n.", "gcm.notification.") else key
        if (bundle.containsKey(altKey)) return bundle.getString(altKey)
        return bundle.getString(key)
    }

    fun y(): Bundle {
        val bundle = x as Bundle
        val raw = Bundle(bundle)
        // The loop iterates the original keys and removes from the copy, so only "google.c.a."
        // keys and "from" remain.
        for (k in bundle.keySet()) {
            if (k.startsWith("google.c.a.") || k == "from") continue
            raw.remove(k)
        }
        return raw
    }

    companion object {
        private const val TAG = "NotificationParams"

        @JvmStatic
        fun m(first: String, second: String): String {
            // For example, m("a", "b") gives "a|T|b|*".
            return first + "|T|" + second + "|*"
        }

        @JvmStatic
        fun o(characteristics: m_2): c_2 {
            val sdk = Build.VERSION.SDK_INT
            var result: c_2? = null
            // Profiles are read only on API 33 and above. Otherwise, or when the profiles are
            // absent, the result is z.e_2.a.
            if (sdk >= 33) {
                val profiles = characteristics.a(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES) as DynamicRangeProfiles?
                if (profiles != null) {
                    w_2.p("DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.", sdk >= 33)
                    result = c_2(z.d_2(profiles))
                }
            }
            return result ?: z.e_2.a
        }

        @JvmStatic
        fun x(bundle: Bundle): Boolean {
            val plain = bundle.getString("gcm.n.e")
            val long = bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
            // True only when either key form holds exactly "1". Unlike q, "true" is not accepted.
            return "1" == plain || "1" == long
        }

        @JvmStatic
        fun z(key: String): String {
            // Strips the "gcm.n." prefix for log text, so "gcm.n.title" becomes "title".
            return if (key.startsWith("gcm.n.")) key.substring(6) else key
        }
    }
}
