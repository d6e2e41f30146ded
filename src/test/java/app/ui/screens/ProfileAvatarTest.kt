package app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import app.theme.BitmapLoader
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** J30: a picked photo goes up through ProfileScreen's AvatarUpload and comes back from /api/avatars/{id}. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileAvatarTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = stubs.server.StubServer()

    @Before fun logIn() {
        val base = server.start()
        server.createUser("alice", "password1")
        SessionStore.init(context)
        SessionStore.prefs!!.edit().putString("server", base).putBoolean("server_fallback", false).putString("media_cdn", "").commit()
        SessionStore.set(OnyxApiClient.login(base, "alice", "password1"))
    }

    @After fun stop() = server.shutdown()

    @Test fun pickedPhotoIsUploadedResizedAndShownFromTheAvatarUrl() {
        val photo = File(context.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertTrue(runBlocking { AvatarUpload.upload(context, Uri.fromFile(photo)) })

        val me = OnyxApiClient.getJson(SessionStore.getActiveServer() + "/api/me", SessionStore.getToken()).getJSONObject("user")
        assertTrue(me.optString("avatar_url").startsWith("/api/avatars/" + SessionStore.getUserId()))
        // The URL ProfileScreen hands to onyxAvatar after one upload.
        val shown = mutableStateOf<Bitmap?>(null)
        runBlocking { BitmapLoader.load("/api/avatars/${SessionStore.getUserId()}?v=1", shown) }
        assertNotNull(shown.value)
        // Halved once: the longer side stays at 512 px or more.
        assertEquals(600, shown.value!!.width)
        assertEquals(400, shown.value!!.height)
    }
}
