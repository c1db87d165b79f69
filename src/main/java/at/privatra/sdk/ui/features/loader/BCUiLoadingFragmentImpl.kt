/*
 * Shows a loading screen whose layout depends on a light or dark indicator style. The factory
 * stores the style in the arguments bundle as a serializable value, which lets it survive fragment
 * recreation. onCreate applies the SDK theme to the host activity, and onCreateView reads the
 * style back to choose which layout to inflate.
 */
package at.privatra.sdk.ui.features.loader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.features.provider.BCUiLoadingIndicatorStyle
import at.privatra.sdk.ui.injection.KoinComponent

internal class BCUiLoadingFragmentImpl : BCUiLoadingFragment(), KoinComponent {

    companion object {
        const val EXTRA_STYLE = "EXTRA_STYLE"

        fun createInstance(style: BCUiLoadingIndicatorStyle): BCUiLoadingFragment {
            return BCUiLoadingFragmentImpl().apply {
                arguments = Bundle(1).apply {
                    putSerializable(EXTRA_STYLE, style)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTheme(R.style.BCUi_Theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The safe cast yields null when there are no arguments or the stored value is not a
        // style, and the next branch handles that case.
        val style = arguments?.getSerializable(EXTRA_STYLE) as? BCUiLoadingIndicatorStyle
        val layout = when (style) {
            BCUiLoadingIndicatorStyle.LIGHT -> R.layout.bcui_fragment_loading_light
            // Dark is the fallback, so a fragment created without the factory still inflates a
            // layout instead of failing.
            BCUiLoadingIndicatorStyle.DARK, null -> R.layout.bcui_fragment_loading_dark
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(layout, container, false)
    }
}
