package app.ui.lists

/**
 * HistoryListBuilder's lazy-list key function: the key of index i is key(items[i]); kind only
 * tells the call sites apart. (The same as app.lists.ItemKeyLambda that other branches add: one
 * can become a typealias of the other.)
 */
class HistoryItemKeyLambda(val kind: Int, val key: (Any?) -> Any?, val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])!!
}
