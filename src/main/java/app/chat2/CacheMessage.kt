/*
 * Holds one cached chat message, with its optional media fields, reactions and reply preview, and
 * turns it into a compact JSON object with short keys. Null optional fields are dropped from the
 * output, because org.json's put removes a key when its value is null.
 */
package app.chat2

import org.json.JSONArray
import org.json.JSONObject

data class CacheMessage(
    val id: String,
    val mine: Boolean,
    val sentIso: String,
    val text: String,
    val kind: String,
    val mediaId: String?,
    val mediaKey: String?,
    val mediaIv: String?,
    val mediaMime: String?,
    val mediaName: String?,
    val reactions: java.util.ArrayList<Pair<String, String>>,
    val circle: Boolean,
    val replyText: String?,
    val replySender: String?,
) {
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
            .put("id", id)
            .put("mine", mine)
            .put("st", sentIso)
            .put("tx", text)
            .put("k", kind)
            .put("mid", mediaId)
            .put("mk", mediaKey)
            .put("mi", mediaIv)
            .put("mm", mediaMime)
            .put("mn", mediaName)
        
        val jsonArray = JSONArray()
        for (reaction in reactions) {
            // Each reaction pair becomes a two-element array, so [("a","b")] is written as
            // "rs":[["a","b"]].
            jsonArray.put(JSONArray().put(reaction.first).put(reaction.second))
        }
        // Reactions are stored under "rs" and the reply sender under "rs2", so a reader has to
        // keep these two keys apart.
        jsonObject.put("rs", jsonArray)
            .put("c", circle)
            .put("rt", replyText)
            .put("rs2", replySender)
            
        return jsonObject
    }
}
