/*
 * Predicate that reports whether a PIN byte array has no bytes.
 */
package at.privatra.sdk.ui.features.pin

internal object EmptyPinCheck : (ByteArray) -> Boolean {

    override fun invoke(bytes: ByteArray) = bytes.isEmpty()
}
