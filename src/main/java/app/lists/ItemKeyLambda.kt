package app.lists

/**
 * Key function for LazyListScope.items(count, key, ...): the key of index i is key(items[i]).
 * kind only tells the call sites apart.
 */
class ItemKeyLambda(val kind: Int, val key: (Any?) -> Any?, val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])!!
}
