package app.ui.screens

/** One reaction on a message: the emoji and how many members chose it (as the cache stores it). */
typealias ReactionGroup = Pair<String, String>

/** ChatMessageListBuilder's names for MessageUi fields. */
val MessageUi.isMine: Boolean get() = mine
val MessageUi.msgType: String get() = kind
val MessageUi.attachments: List<MediaInfo> get() = listOfNotNull(media)

/** An action the chat's message menu has queued (only its type is used so far). */
class PendingAction

/** An item keyed by id in a lazy list (IndexedLambda kind 8). */
data class ChatGestureState(val id: String)

/** An item of a paged list (SendMediaAndRefresh); only its type is used so far. */
class ConvItem

/** A task of SendMediaAndRefresh's state list (the refresh's peer-key slot); only its type is used so far. */
class Task

/** The item ActionRunner kind 1 stores as selected; only its type is used so far. */
class SelectedItem

/** What ListenerDisposer clears when a socket listener goes away. */
fun interface CallEffectTarget {
    fun setValue(value: Any?)
}
