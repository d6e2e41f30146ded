// Stand-in for the device's HttpURLConnection: Android's http:// connections are OkHttp's and take
// any method, PATCH included, where the JVM's refuse PATCH ("Invalid HTTP method"). Installed for
// every Robolectric test by the plugin below (META-INF/services).
package stubs

import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.concurrent.TimeUnit

object HttpUrlConnectionStandIn {
    private val client = OkHttpClient()
    @Volatile private var installed = false

    /** http:// opens an OkHttp-backed connection from now on in this JVM (a factory is set once). */
    @Synchronized
    fun install() {
        if (installed) return
        installed = true
        runCatching {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "http") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection = Connection(u)
                    override fun openConnection(u: URL, p: Proxy?): URLConnection = Connection(u)
                }
            }
        }
    }

    /** The request is sent when the answer is first read; the body is buffered until then. */
    private class Connection(url: URL) : HttpURLConnection(url) {
        private val body = ByteArrayOutputStream()
        private var response: Response? = null

        override fun setRequestMethod(method: String) { this.method = method }
        override fun usingProxy() = false
        override fun connect() { answer() }
        override fun disconnect() { response?.close() }
        override fun getOutputStream(): OutputStream = body

        private fun answer(): Response = response ?: run {
            val headers = Headers.Builder().apply { requestProperties.forEach { (k, vs) -> vs.forEach { add(k, it) } } }.build()
            val hasBody = method in setOf("POST", "PUT", "PATCH") || body.size() > 0
            val request = Request.Builder().url(url).headers(headers)
                .method(method, if (hasBody) body.toByteArray().toRequestBody(headers["Content-Type"]?.toMediaTypeOrNull()) else null)
                .build()
            val timed = client.newBuilder()
                .connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS).build()
            timed.newCall(request).execute().also { response = it; connected = true }
        }

        override fun getResponseCode(): Int = answer().code
        override fun getResponseMessage(): String = answer().message
        override fun getInputStream(): InputStream {
            val r = answer()
            if (r.code >= 400) throw FileNotFoundException(url.toString())
            return r.body!!.byteStream()
        }
        override fun getErrorStream(): InputStream? = response?.takeIf { it.code >= 400 }?.body?.byteStream()
        override fun getHeaderField(name: String?): String? = name?.let { answer().header(it) }
        override fun getHeaderFields(): Map<String, List<String>> = answer().headers.toMultimap()
        override fun getContentType(): String? = answer().header("Content-Type")
        override fun getContentLength(): Int = answer().header("Content-Length")?.toIntOrNull() ?: -1
        override fun getContentLengthLong(): Long = answer().header("Content-Length")?.toLongOrNull() ?: -1L
    }
}

/** Robolectric calls this before each test's application starts. */
class HttpUrlConnectionPlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = HttpUrlConnectionStandIn.install()
}
