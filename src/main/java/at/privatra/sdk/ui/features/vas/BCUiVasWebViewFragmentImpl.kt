/*
 * Fragment hosting the VAS web view. The arguments set by createInstance are copied into the view
 * model each time the view is created. The view model then supplies the user agent, the callback,
 * a location stream and the overlay options. From onCreate until onDestroy, the view model's
 * navigation requests go to NavigationService. The last url given to load is kept and loaded again
 * whenever a new view is built, so a url requested while no view exists is not lost.
 */
package at.privatra.sdk.ui.features.vas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.privatra.sdk.ui.databinding.BcuiFragmentVasWebviewBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.ui.utils.rx.subscribeMain
import org.koin.core.parameter.parametersOf
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject

class BCUiVasWebViewFragmentImpl : BCUiVasWebViewFragment(), KoinComponent {
    private var binding: BcuiFragmentVasWebviewBinding? = null

    private val viewModel: BCUiVasWebViewViewModel by viewModel()

    private val navigationService: NavigationService by inject { parametersOf(this) }

    /**
     * Outlives view recreation; onViewCreated loads it again into each new web view.
     */
    private var lastUrl: String? = null

    private lateinit var disposables: CompositeDisposable
    private val viewDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh set on each onCreate, since a disposed CompositeDisposable at once disposes
        // anything added to it later.
        disposables = CompositeDisposable()
        navigationService.subscribeViewRequest(viewModel.navigationRequest)
        // Ties the navigation subscription to the fragment's lifetime; disposed in onDestroy.
        disposables.add(navigationService)
    }

    companion object {
        fun createInstance(overlayWebViewOptions: String?, openedFromMainVas: Boolean): BCUiVasWebViewFragment {
            return BCUiVasWebViewFragmentImpl().apply {
                // The two keys must match those read in bindData.
                arguments = Bundle(2).apply {
                    putString("EXTRA_OVERLAY_WEB_VIEW_OPTIONS", overlayWebViewOptions)
                    putBoolean("EXTRA_OPENED_FROM_MAIN_VAS", openedFromMainVas)
                }
            }
        }

        private fun bindData(bundle: Bundle, viewModel: BCUiVasWebViewViewModel) {
            viewModel.overlayWebViewOptions = bundle.getString("EXTRA_OVERLAY_WEB_VIEW_OPTIONS")
            viewModel.openedFromMainVas = bundle.getBoolean("EXTRA_OPENED_FROM_MAIN_VAS")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localBinding: BcuiFragmentVasWebviewBinding = BcuiFragmentVasWebviewBinding.inflate(inflater, container, false)
        binding = localBinding
        return localBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so the view model's fields are overwritten from the
        // arguments each time.
        arguments?.let { bindData(it, viewModel) }
        binding!!.webView.setUserAgent(viewModel.userAgent)
        binding!!.webView.callback = viewModel.webViewCallback
        // Subscriptions live only as long as this view; onDestroyView clears them.
        viewDisposables.add(viewModel.location.subscribeMain { binding?.webView?.setLocation(it) })
        viewModel.overlayWebViewOptions?.let { options ->
            binding!!.webView.setOverlayWebViewOptions(options)
        }
        // Replays a url requested earlier, including one requested before the view existed.
        lastUrl?.let { load(it) }
    }

    override fun onDestroyView() {
        // Uses clear rather than dispose, so the same set stays usable for the next view's
        // subscriptions.
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()
        binding = null
        super.onDestroy()
    }

    override fun load(url: String) {
        // Stored first, so the url survives even when no view exists yet and the load call does
        // nothing.
        lastUrl = url
        try {
            binding?.webView?.load(url)
        } catch (e: Exception) {
            // the view is not ready yet; the url is loaded again in onViewCreated
        }
    }

    override fun clearCache() {
        binding?.webView?.clearCache(true)
    }

    override fun setCurrentCardId(cardId: String) {
        try {
            binding?.webView?.setCurrentCardId(cardId)
        } catch (e: Exception) {
            // ignored while the view is not available
        }
    }

    override fun navigateBack(): Boolean {
        return binding!!.webView.navigateBack()
    }
}
