/*
 * Wraps a channel in a suspend block that waits for its next element.
 */
package app.ui.screens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ReceiveChannel

private fun <T> ResultAwaiter(channel: ReceiveChannel<T>): suspend CoroutineScope.() -> ChannelResult<T> {
    return {
        // A closed channel yields a closed ChannelResult instead of throwing.
        channel.receiveCatching()
    }
}
