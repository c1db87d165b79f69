package at.privatra.sdk.ui.features.bottomsheet

import androidx.fragment.app.Fragment
import at.privatra.sdk.ui.business.models.BottomSheetModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base type for callers; createInstance returns the implementation, which carries the model in its
 * fragment arguments.
 */
abstract class BottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Create a new instance of [BottomSheetFragment] based on given model.
         *
         * @param model Configuration model which controls the fragment behaviour.
         */
        fun createInstance(model: BottomSheetModel): BottomSheetFragment {
            // The model must be parcelable, because it is stored in the fragment's arguments
            // Bundle.
            return BottomSheetFragmentImpl.createInstance(model)
        }
    }

    /**
     * returns true if the navigation bar is visible
     */
    abstract fun isNavigationBarVisible(): Boolean

    /**
     * Handle navigation back.
     * If FragmentManager.backStackEntryCount <= 1, the bottom sheet is dismissed.
     */
    abstract fun popBackStack()

    /**
     * hides or shows the navigation bar
     */
    abstract fun setNavigationBarVisible(visible: Boolean)

    /**
     * Show fragment in bottom sheet.
     *
     * @param title Title of the fragment
     * @param content Fragment to be shown
     * @param clearTop Pop the current top entry of the back stack before showing the fragment.
     */
    abstract fun showFragment(title: String?, content: Fragment, clearTop: Boolean = false)
}
