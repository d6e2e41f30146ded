/*
 * Sends an admin JSON update for one user to the active server and returns the reply.
 */
package app.ui.screens

import app.chat2.OnyxApiClient
import app.chat2.SessionStore
import org.json.JSONObject

fun adminUpdateUser(method: String, user: AdminUserUi, body: JSONObject): JSONObject =
    OnyxApiClient.updateUser(SessionStore.getActiveServer(), method, user.userId, body)
