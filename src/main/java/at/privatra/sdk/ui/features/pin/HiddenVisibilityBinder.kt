/*
 * Adapts a button's nullable hidden flag into an invertedBooleanVisibility call, treating a null
 * flag as false, meaning not hidden.
 */
package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.presentation.binding.invertedBooleanVisibility
import com.google.android.material.button.MaterialButton

internal class HiddenVisibilityBinder(private val button: MaterialButton) : (Boolean?) -> Unit {
    override fun invoke(hidden: Boolean?) {
        invertedBooleanVisibility(button, hidden ?: false)
    }
}
