/*
 * Public entry point for the chooser screen. Callers create it through createInstance, which
 * returns the internal implementation, and later push new items through update.
 */
package at.privatra.sdk.ui.features.genericchooser

import at.privatra.sdk.ui.business.models.GenericChooserModel
import at.privatra.sdk.ui.features.base.BCUiBaseFragment

abstract class GenericChooserFragment : BCUiBaseFragment() {

    abstract fun update(items: List<GenericChooserModel>)

    companion object {
        fun createInstance(title: String, list: List<GenericChooserModel>?): GenericChooserFragment =
            GenericChooserFragmentImpl.createInstance(title, list)
    }
}
