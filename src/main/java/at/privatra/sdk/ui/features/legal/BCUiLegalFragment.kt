/*
 * Abstract legal screen whose companion returns the concrete implementation, so callers never
 * construct it directly.
 */
package at.privatra.sdk.ui.features.legal

import at.privatra.sdk.ui.features.base.BCUiBaseFragment

internal abstract class BCUiLegalFragment() : BCUiBaseFragment() {

    companion object {
        fun createInstance(): BCUiLegalFragment = BCUiLegalFragmentImpl.createInstance()
    }
}
