package l3

import android.content.Context
import android.content.res.Resources
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Display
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

import androidx.appcompat.view.menu.BaseMenuPresenter
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.MenuItemHoverListener

import androidx.camera.camera2.impl.Camera2ImplConfig
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.params.DynamicRangesCompat
import androidx.camera.core.Logger

import androidx.core.content.ContextCompat
import androidx.core.internal.view.SupportMenu
import androidx.core.util.Preconditions

import com.google.common.util.concurrent.FutureCallback

import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool

/**
 * Держит один объект в [x]; какие методы применимы, зависит от того, что в нём лежит:
 * Bundle входящего уведомления (ключи "gcm.n." с фолбэком на "gcm.notification."),
 * SharedPreferences, кеш по дескрипторам сериализации, меню, камера и т. д.
 */
// The camera zoom methods (a, f, g, h, l) belonged to camera2's ZoomControl.ZoomImpl, which is
// package-private, and d/unregister to a display helper media3 no longer has: they implement nothing.
open class c_2 : MenuPresenter.Callback, MenuBuilder.Callback, MenuItemHoverListener, FutureCallback<Any?> {
    @JvmField
    var x: Any? = null

    // The cascading popup's hover handler (the popup and its handler field are package-private);
    // only the hover methods post to it, as in the popup.
    private val hoverHandler by lazy { Handler(Looper.getMainLooper()) }

    constructor(value: Any?) {
        x = value
    }

    // Если маркерного файла в no-backup ещё нет, приложение восстановлено из бэкапа — чистим настройки.
    constructor(context: Context) {
        val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        x = sharedPreferences
        val dir = ContextCompat.getNoBackupFilesDir(context)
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
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    constructor(kind: Int) {
        // kind picks the container stored in x. Any unlisted value gets a list sized 14.
        when (kind) {
            3 -> x = CopyOnWriteArrayList<Any?>()
            7 -> x = ConcurrentHashMap<Any, Any>(16)
            12 -> {
                val unit = TimeUnit.MINUTES
                // okhttp's default pool: up to 5 idle connections, each kept 5 minutes.
                x = RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, unit)
            }
            16 -> x = LinkedHashSet<Any?>()
            else -> x = ArrayList<Any?>(14)
        }
    }

    constructor()

    fun a(result: TotalCaptureResult) {}

    override fun onCloseMenu(menu: MenuBuilder, closeAll: Boolean) {
        if (menu is SubMenuBuilder) {
            menu.rootMenu.close(false)
        }
        val callback = (x as BaseMenuPresenter).callback
        callback?.onCloseMenu(menu, closeAll)
    }

    override fun onSuccess(value: Any?) {}

    fun d(target: (Display?) -> Unit) {
        target((x as WindowManager).defaultDisplay)
    }

    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        hoverHandler.removeCallbacksAndMessages(menu)
    }

    /**
     * Clamped to at least 1.0. A missing 0.5 or null gives 1.0, and 4.0 stays 4.0.
     */
    fun f(): Float {
        val maxZoom = (x as CameraCharacteristicsCompat).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?
        if (maxZoom == null) {
            return 1.0f
        }
        if (maxZoom < 1.0f) {
            return 1.0f
        }
        return maxZoom
    }

    fun g(ignored: Camera2ImplConfig.Builder) {}

    fun h(): Float = 1.0f

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        // ActionMenuView's click listener field is package-private with no getter, so it is not read.
        x as ActionMenuView
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        x as ActionMenuView
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = x as BaseMenuPresenter
        // The presenter's own (root) menu is not forwarded to the callback. Its field is protected, so
        // the root is told by being its own rootMenu (a submenu's rootMenu is another menu).
        if (menu === menu.rootMenu) {
            return false
        }
        (menu as SubMenuBuilder).item
        val callback = presenter.callback
        return callback?.onOpenSubMenu(menu) ?: false
    }

    fun l() {}

    // Снимает отложенные действия и через 200 мс показывает следующее за наведённым подменю.
    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        val handler = hoverHandler
        // Drops every pending callback on the handler, not just those for this menu.
        handler.removeCallbacksAndMessages(null)
        // x holds the menus the popup shows, in order (its CascadingMenuInfo list is package-private).
        @Suppress("UNCHECKED_CAST")
        val list = x as List<MenuBuilder>
        val size = list.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === list[index]) {
                break
            }
            index++
        }
        // If the menu is not in the list, nothing is posted.
        if (index == -1) {
            return
        }
        index++
        val next = if (index < list.size) list[index] else null
        val action = Runnable {
            // Closes the deeper menu, then opens the hovered item's submenu keeping this one open. The
            // popup's flag that skips the exit animation meanwhile is package-private and is not set.
            next?.close(false)
            if (item.isEnabled && item.hasSubMenu()) menu.performItemAction(item, SupportMenu.FLAG_KEEP_OPEN_ON_SUBMENU_OPENED)
        }
        val time = SystemClock.uptimeMillis() + 200L
        // The token is the menu, so onItemHoverExit can cancel this posted action for that menu.
        handler.postAtTime(action, menu, time)
    }

    @Suppress("UNCHECKED_CAST")
    fun p(descriptor: SerialDescriptor, key: Any): Any? {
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
    fun t(descriptor: SerialDescriptor, key: Any, function: Function0<Any>): Any {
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

    fun unregister() {}

    override fun onFailure(e: Throwable) {
        // x held camera2's CaptureSession, which is package-private: its lock, opener, state (OPENING,
        // CLOSED or RELEASING) and finishClose cannot be reached, so only the warning is kept.
        // A CancellationException is not logged.
        if (e !is CancellationException) {
            Logger.w("CaptureSession", "Opening session with fail", e)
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
        fun o(characteristics: CameraCharacteristicsCompat): c_2 {
            val sdk = Build.VERSION.SDK_INT
            var result: c_2? = null
            // Profiles are read only on API 33 and above. Otherwise, or when the profiles are
            // absent, the result holds the base DynamicRangesCompat that fromCameraCharacteristics gives then.
            if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                val profiles = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES) as DynamicRangeProfiles?
                if (profiles != null) {
                    Preconditions.checkState(sdk >= Build.VERSION_CODES.TIRAMISU, "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher.")
                    result = c_2(DynamicRangesCompat.toDynamicRangesCompat(profiles))
                }
            }
            return result ?: c_2(DynamicRangesCompat.fromCameraCharacteristics(characteristics))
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
