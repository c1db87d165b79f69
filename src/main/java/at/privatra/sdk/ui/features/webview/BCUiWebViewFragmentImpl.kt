/*
 * Hosts the web view in a fragment. onCreate connects the view model's navigation requests to the
 * navigation service. onViewCreated subscribes to web view events on the main thread, gives the
 * view the view model's user agent and callback, and reloads any url stored before the view
 * existed. Subscriptions live in two containers: one is cleared with the view, and the other is
 * disposed with the fragment.
 */
package at.privatra.sdk.ui.features.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.databinding.BcuiFragmentWebviewBinding
import events.BCUiWebViewEventHandler
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.ui.utils.rx.subscribeMain

import io.reactivex.rxjava3.disposables.CompositeDisposable


import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * The Privatra UI SDK WebView is a web browser, which can be integrated in the third party app.
 * The [BCUiWebViewFragment] handles the webview.
 * @suppress
 */
class BCUiWebViewFragmentImpl : BCUiWebViewFragment(), KoinComponent {
    private var binding: BcuiFragmentWebviewBinding? = null
    private var url: String? = null
    private val viewModel: BCUiWebViewViewModel by viewModel()
    private val navigationService: NavigationService by inject { parametersOf(this) }
    private val notificationRepository: NotificationRepository by inject()
    /**
     * Created in onCreate and disposed in onDestroy, so it lives as long as the fragment rather
     * than its view.
     */
    private lateinit var disposables: CompositeDisposable
    /**
     * Cleared rather than disposed in onDestroyView, so it can take new subscriptions when the
     * view is created again.
     */
    private val viewDisposables = CompositeDisposable()

    override fun load(url: String) {
        // The url is stored before loading, so onViewCreated can load it later if the view does
        // not exist yet.
        this.url = url
        try {
            // If binding is null, the non-null assertion throws NullPointerException, which the
            // catch below swallows; the stored url is then loaded in onViewCreated.
            binding!!.webView.load(url)
        } catch (e: Exception) {
            // in case the web view is gone already
        }
    }

    override fun navigateBack(): Boolean {
        // Throws NullPointerException if called before onCreateView or after onDestroy, because
        // binding is null then.
        return binding!!.webView.navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposables = CompositeDisposable()

        // Runs once per fragment, before any view exists, so navigation requests raised by the
        // view model are handled as long as the fragment lives.
        navigationService.subscribeViewRequest(viewModel.navigationRequest)
        disposables.addAll(navigationService)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BcuiFragmentWebviewBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        // Stops delivery of web view events to the handler while no view is shown.
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewDisposables.add(
            notificationRepository.webViewEvent.subscribeMain(
                BCUiWebViewEventHandler(this)
            )

        )
        binding!!.webView.setUserAgent(viewModel.userAgent)
        binding!!.webView.callback = viewModel.webViewCallback
        // Replays a url passed to load before the view was inflated, for example right after
        // createInstance.
        url?.let { load(it) }
    }

    companion object {
        /**
         * Creates a new [BCUiWebViewFragmentImpl] instance and returns it. This function should always be used when creating a [BCUiWebViewFragmentImpl].
         * @return [BCUiWebViewFragmentImpl]
         */
        fun createInstance(): BCUiWebViewFragment {
            return BCUiWebViewFragmentImpl()
        }
    }
}
