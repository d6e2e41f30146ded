/*
 * Pairs a request id with a username as one immutable value.
 */
package app.ui.screens

data class IncomingRequest(
    @JvmField val requestId: String,
    val username: String
)

