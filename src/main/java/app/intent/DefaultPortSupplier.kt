package app.intent

import kotlin.random.Random

// Random value from 0x10000 up to Int.MAX_VALUE.
object DefaultPortSupplier : Function0<Int> {
    /**
     * nextInt gives at most 0x7FFEFFFF; adding 0x10000 reaches 0x7FFFFFFF without overflow.
     */
    override fun invoke(): Int =
        Random.nextInt(0x7FFF0000) + 0x10000
}
