package app.chat2

import app.ui.screens.IncomingRequest
import app.ui.screens.ContactUi

/** The lazy-list key of a ChatListBuilder row: kind 8 a contact request's id, kind 11 a contact's id. */
class ItemKeySelector(val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = when (kind) {
        8 -> (item as IncomingRequest).requestId
        else -> (item as ContactUi).requestId
    }
}
