package app.lists

/** A lazy list's key for an index: [selector] applied to items[index] (ComposeLambda kind 1). */
class ItemKeyLambda(val kind: Int, private val selector: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = selector(items[index])!!
}
