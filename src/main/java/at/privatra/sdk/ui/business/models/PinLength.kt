package at.privatra.sdk.ui.business.models

abstract class PinLength(val length: Int) {
    object Pin4 : PinLength(4)
    object Pin6 : PinLength(6)
    /**
     * Other(4) never equals Pin4; build through initialize so 4 and 6 map to the singletons.
     */
    class Other(length: Int) : PinLength(length)

    companion object {
        /**
         * Maps 4 and 6 to the known pin lengths, any other length to [Other].
         */
        fun initialize(length: Int) = when (length) {
            4 -> Pin4
            6 -> Pin6
            else -> Other(length)
        }
    }
}
