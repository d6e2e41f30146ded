package app.chat2

import java.util.concurrent.TimeUnit
import r5.r_2
import r5.s_2
import s5.b_2

class HttpClientFactory(val kind: Int) : () -> Any {
    /**
     * Any other kind returns Unit, so callers must request kind 0 to get a client.
     */
    override fun invoke(): Any = when (kind) {
        0 -> s_2(r_2().apply {
            w = b_2.b("timeout", 20L, TimeUnit.SECONDS)
            x = b_2.b("timeout", 90L, TimeUnit.SECONDS)
            y = b_2.b("timeout", 30L, TimeUnit.SECONDS)
            // Unlike the 20, 90 and 30 second values, v is given as 0 milliseconds.
            v = b_2.b("timeout", 0L, TimeUnit.MILLISECONDS)
            f = true
        })
        else -> Unit
    }
}
