package at.privatra.sdk.ui.features.dialog

import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.features.base.BCUiBaseFragment

/**
 * This class represents a dialog
 */
abstract class BCUiDialogFragment : BCUiBaseFragment() {

    companion object {
        /**
         * Create instance
         *
         * @param dialogModel The dialog model
         * @return BCUiDialogFragment
         */
        fun createInstance(dialogModel: BCUiDialogModel): BCUiDialogFragment {
            // Callers get the internal implementation and never construct it directly.
            return BCUiDialogFragmentImpl.createInstance(dialogModel)
        }
    }
}
