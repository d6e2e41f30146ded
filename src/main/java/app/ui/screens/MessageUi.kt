package app.ui.screens

/** One chat line as the UI sees it. */
data class MessageUi(
    @JvmField
    val id: String,
    val mine: Boolean,
    val time: String,
    val sentIso: String,
    @JvmField
    val text: String,
    val kind: String,
    val media: MediaInfo?,
    val reactions: ArrayList<ReactionGroup>,
    // True when this is a round video ("video note") — render a circle.
    val circle: Boolean = false,
    // When this line is a reply: quoted snippet + its author (for the bar).
    val replyText: String? = null,
    val replySender: String? = null,
)
{
    // The order RecordComparator sorts messages by (modes 0 and 1): the send time.
    @JvmField val sortKey: String = sentIso
}
