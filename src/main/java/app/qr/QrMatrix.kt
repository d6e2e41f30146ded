package app.qr

import com.google.zxing.common.BitMatrix

/** A QR code's modules as ComposeLambda kind 3 draws them: [size] a side, isDark(x, y). */
class QrMatrix(private val matrix: BitMatrix) {
    val size: Int get() = matrix.width

    fun isDark(x: Int, y: Int): Boolean = matrix[x, y]
}
