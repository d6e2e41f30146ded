package app.chat2

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class HttpClientFactory(val kind: Int) : () -> Any {
    /**
     * Any other kind returns Unit, so callers must request kind 0 to get a client.
     */
    override fun invoke(): Any = when (kind) {
        0 -> OkHttpClient.Builder().apply {
            connectTimeout(20L, TimeUnit.SECONDS)
            readTimeout(90L, TimeUnit.SECONDS)
            writeTimeout(30L, TimeUnit.SECONDS)
            // Unlike the 20, 90 and 30 second values, the call timeout is given as 0 milliseconds.
            callTimeout(0L, TimeUnit.MILLISECONDS)
            retryOnConnectionFailure(true)
        }.build()
        else -> Unit
    }
}
