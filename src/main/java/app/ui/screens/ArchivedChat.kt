/*
 * Holds an archived chat's id, name and secret flag, and exposes those three values under extra
 * property names.
 */
package app.ui.screens

internal data class ArchivedChat(val id: String, val name: String, val secret: Boolean)

internal val ArchivedChat.chatId get() = id
internal val ArchivedChat.peer get() = name
internal val ArchivedChat.peerName get() = name
internal val ArchivedChat.saved get() = secret
