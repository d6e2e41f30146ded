@file:JvmName("Results")

package app.util

/**
 * For Java coroutine bodies whose Kotlin callers unbox a kotlin.Result: Java cannot call
 * `new Result(value)` (Result is a value class), so it passes the unboxed value here, a plain
 * value or `ResultKt.createFailure(e)`, and gets the boxed Result back.
 */
@JvmName("box")
fun box(value: Result<Any?>): Any = value
