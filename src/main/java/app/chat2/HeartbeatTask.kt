/*
 * Sends a Phoenix heartbeat frame and reposts itself on PhoenixSocket's handler every 25 seconds.
 * Once the socket is not connected, run returns without reposting, which ends the loop.
 */
package app.chat2

import org.json.JSONArray
import org.json.JSONObject

class HeartbeatTask : Runnable {
    override fun run() {
        if (!PhoenixSocket.connected) return
        PhoenixSocket.sendRaw(
            JSONArray()
                .put(JSONObject.NULL)
                .put(PhoenixSocket.nextRef())
                .put("phoenix")
                .put("heartbeat")
                .put(JSONObject())
                .toString()
        )
        PhoenixSocket.handler.postDelayed(this, 25_000)
    }
}
