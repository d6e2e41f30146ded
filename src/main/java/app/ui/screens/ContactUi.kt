/*
 * One contact request row: request id, username and a chat id that may be null.
 */
package app.ui.screens

data class ContactUi(@JvmField val requestId: String, @JvmField val username: String, @JvmField val chatId: String?)
