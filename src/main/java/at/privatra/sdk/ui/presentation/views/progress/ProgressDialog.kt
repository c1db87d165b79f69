package at.privatra.sdk.ui.presentation.views.progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.databinding.BcuiDialogBinding
import at.privatra.sdk.ui.features.provider.BCUiLoadingIndicatorStyle
import at.privatra.sdk.ui.injection.KoinComponent
import org.koin.android.ext.android.inject

/**
 * The progress window: it shows the registered loading view in its loading container.
 */
class ProgressDialog : DialogFragment(), KoinComponent {

    private val providerRepository: ProviderRepository by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BcuiDialogBinding.inflate(inflater, container, false).also { it.loadingContainer.visibility = View.VISIBLE }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loadingView = providerRepository.loadingViewProvider?.getLoadingView(BCUiLoadingIndicatorStyle.LIGHT)
        if (savedInstanceState == null && loadingView != null) {
            childFragmentManager.beginTransaction().replace(R.id.loadingContainer, loadingView).commitNow()
        }
    }

    companion object {
        fun createInstance(): ProgressDialog = ProgressDialog()
    }
}
