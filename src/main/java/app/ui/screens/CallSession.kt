/*
 * Immutable value pairing a call id with its URL and token, with value-based equality.
 */
package app.ui.screens

data class CallSession(@JvmField val callId: String, val url: String, val token: String)
