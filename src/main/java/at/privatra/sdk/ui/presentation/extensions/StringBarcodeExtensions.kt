/*
 * Groups strings into blocks of four characters and renders a string as a barcode bitmap with
 * ZXing. The bitmap is drawn in the given colour on a transparent background. Empty columns at the
 * sides are cropped, found by scanning a single row of the encoded matrix.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

import java.util.EnumMap

import timber.log.Timber

fun String.formatPrivatra(): String {

    // "12345678901" becomes "1234 5678 901"; the last group can be shorter.
    return chunked(4).joinToString(" ")
}

fun String.generateBarcodeBitmap(
    format: BarcodeFormat,
    width: Int,
    height: Int,
    color: Int,
): Bitmap? {
    try {
        // A non-positive size returns null before encoding. Any encoding failure is logged and
        // also yields null.
        if ((width <= 0) || (height <= 0)) {
            return null
        }

        // UTF-8 is requested only when a character is above 255. Otherwise the hints are null and
        // the writer's default character set applies.
        val hints: EnumMap<EncodeHintType, String>? =
            if (this.any { it > 255.toChar() }) {
                EnumMap<EncodeHintType, String>(EncodeHintType::class.java).apply {
                    this[EncodeHintType.CHARACTER_SET] = "UTF-8"
                }
            } else null

        val bitMatrix = MultiFormatWriter().encode(this, format, width, height, hints)
        // Only this row is read to find the side margins. trimStart is the first set column, or 0
        // if none is set.
        val sampledRow = 1

        // Count the empty columns on both sides so they can be cropped away
        val trimStart =
            generateSequence(0) { it + 1 }
                .takeWhile { bitMatrix.width > it }
                .firstOrNull { bitMatrix.get(it, sampledRow) }
                ?: 0

        // Counts steps inward from the right edge: with width 100 and the last bar at column 94,
        // the index is 5, so 5 columns are cut.
        val trimEnd =
            generateSequence(bitMatrix.width - 1) { it - 1 }
                .takeWhile { it > 0 }
                .withIndex()
                .firstOrNull { bitMatrix.get(it.value, sampledRow) }
                ?.index ?: 0

        // Width 100 with 5 columns trimmed on each side gives 90. Source columns are read at x +
        // trimStart.
        val croppedWidth = bitMatrix.width - trimStart - trimEnd
        val croppedHeight = bitMatrix.height
        val pixels = IntArray(croppedWidth * croppedHeight)

        for (y in 0 until croppedHeight) {
            val offset = y * croppedWidth
            for (x in 0 until croppedWidth) {
                // ARGB_8888 keeps the alpha, so unset modules stay transparent.
                pixels[offset + x] = if (bitMatrix.get(x + trimStart, y)) {
                    color
                } else {
                    Color.TRANSPARENT
                }
            }
        }
        return Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, croppedWidth, 0, 0, croppedWidth, croppedHeight)
        }
    } catch (e: Exception) {
        Timber.e(e, "Failed to generate barcode bitmap.")
    }

    return null
}
