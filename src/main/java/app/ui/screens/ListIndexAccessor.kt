/*
 * Turns the numeric argument into an Int index, reads items at it and always returns null. A null
 * list or an index out of range throws.
 */
package app.ui.screens

class ListIndexAccessor(val items: List<Any>?, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        val intValue = (arg as Number).toInt()
        items!!.get(intValue)
        return null
    }
}
