package at.privatra.sdk.ui.features.base

import androidx.fragment.app.Fragment

/** Base of all the SDK's fragments; navigation replaces one BCUiBaseFragment with another. */
abstract class BCUiBaseFragment : Fragment()
