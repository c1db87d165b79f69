/*
 * Shows a payment screen that puts a card fragment, optional host-supplied header and footer
 * fragments and, when the view model has a VAS web view, a web view fragment into the footer, and
 * drives their visibility from view-model and notification-repository streams. onCreate connects
 * the navigation, message and progress services to the view model and sets up screenshot blocking.
 * onViewCreated adds the child fragments and all view subscriptions. Subscriptions made in
 * onViewCreated go into viewDisposables, which are cleared in onDestroyView. The service
 * subscriptions made in onCreate are disposed in onDestroy. Window brightness is maxed in onResume
 * and reset in onPause.
 */
package at.privatra.sdk.ui.features.payment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import androidx.core.content.ContextCompat
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.databinding.BcuiFragmentPaymentBinding
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceCancelled
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceError
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceSuccess
import at.privatra.sdk.ui.features.card.BCUiCardFragment
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewFragment
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.booleanVisibility
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.resetBrightness
import at.privatra.sdk.ui.presentation.extensions.setBrightnessToMax
import at.privatra.sdk.ui.presentation.viewservices.locale.LocaleProvider
import at.privatra.sdk.ui.presentation.viewservices.message.MessageService
import at.privatra.sdk.ui.presentation.viewservices.navigation.BCUiNavigationHandler
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.utils.rx.subscribeIO
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Its screenshot, brightness and theme settings change the host activity's window, so they last
 * beyond this fragment unless they are undone in onDestroy and onPause.
 */
internal class BCUiPaymentFragmentImpl : BCUiPaymentFragment(), KoinComponent {

    /**
     * Delegate scoped to the view lifecycle; onCreateView reassigns it with the real container, so
     * the initializer's null-parent inflate is only a fallback.
     */
    private var binding: BcuiFragmentPaymentBinding by viewLifecycleLazy { BcuiFragmentPaymentBinding.inflate(layoutInflater, null, false) }
    private val viewModel: BCUiPaymentViewModel by viewModel()
    /**
     * Navigation mode defaults to OVERLAY; callers may override it before showing the fragment.
     */
    override var mode: BCUiNavigationHandler.Mode = BCUiNavigationHandler.Mode.OVERLAY

    /**
     * Only assigned when viewModel.hasVasWebView is true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vasWebViewFragment: BCUiVasWebViewFragment
    private lateinit var cardFragment: BCUiCardFragment

    /**
     * Lives from onCreate to onDestroy, while viewDisposables lives from onViewCreated to
     * onDestroyView.
     */
    private lateinit var disposables: CompositeDisposable
    private val viewDisposables = CompositeDisposable()

    /**
     * Resolved lazily on first access; parametersOf(this) gives each service this fragment as its
     * owner.
     */
    private val navigationService: NavigationService by inject { parametersOf(this) }
    private val messageService: MessageService by inject { parametersOf(this) }
    private val progressService: ProgressService by inject { parametersOf(this) }
    private val localeProvider: LocaleProvider by inject { parametersOf(this) }
    private val notificationRepository: NotificationRepository by inject()
    private val providerRepository: ProviderRepository by inject()
    private val settingsRepository: SettingsRepository by inject()

    // Only animates the footer while it is shown and no custom footer replaces it
    private fun fadeVasWebView(alpha: Float) {
        // Called with 0f when a PIN view event arrives and with 1f on card view events, fading
        // over 250 ms.
        if (viewModel.showFooterContainer.value == true && viewModel.showCustomFooter.value == false) {
            binding.footerContainer.animate()
                .alpha(alpha)
                .setDuration(250L)
                .setInterpolator(AccelerateInterpolator())
                .start()
        }
    }

    private fun loadVasWebViewUrl() {
        // Clears the error flag first so the isVasWebViewError subscription makes the footer
        // visible again before the new page loads; each call starts its own main-thread scope.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            viewModel.isVasWebViewError.accept(false)
            vasWebViewFragment.load(viewModel.getVasWebViewUrl())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before onCreateView, so the inflated layout picks up the SDK theme.
        activity?.setTheme(R.style.BCUi_Theme)

        // Disposables are cleared when the fragment is destroyed
        disposables = CompositeDisposable()

        // Routes the view model's navigation and message requests to services bound to this
        // fragment, and hands the progress service to the view model.
        navigationService.subscribeViewRequest(viewModel.navigationRequest)
        messageService.subscribeMessageRequests(viewModel.messageRequest)
        viewModel.progressService = progressService

        // Adding the services here means disposing this composite in onDestroy ends their request
        // subscriptions.
        disposables.addAll(
            navigationService,
            messageService,
        )

        if (!viewModel.isTestEnvironment) {
            // Block screenshots outside the test environment
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE,
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BcuiFragmentPaymentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroy() {
        // Removes FLAG_SECURE only if the app's config allows screenshots; in the test environment
        // the flag was never set, so there is nothing to clear.
        if (settingsRepository.getConfig().appAllowsScreenshots && !viewModel.isTestEnvironment) {
            requireActivity().window.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
            )
        }

        // dispose is fine here because onCreate builds a fresh CompositeDisposable for every new
        // fragment instance.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // clear rather than dispose, because this val is reused when the view is recreated, and a
        // disposed composite would immediately dispose anything added later.
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the max brightness set in onResume, so the brightness only stays raised while the
        // fragment is resumed.
        activity?.window?.resetBrightness()
    }

    override fun onResume() {
        super.onResume()

        localeProvider.setLocale()
        activity?.window?.setBrightnessToMax()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root stays hidden until fadeInPaymentContainer runs.
        booleanVisibility(view, false)

        fun fadeInPaymentContainer() {
            binding.paymentRootContainer.animate().run {
                alpha(1.0f)
                duration = 250
                interpolator = AccelerateInterpolator(2f)

                // Visibility is switched and the progress indicator hidden before the alpha
                // animation starts.
                booleanVisibility(view, true)
                progressService.progressVisible.accept(false)
                start()
            }
        }

        // The progress indicator shows for 250 ms, and then the container fades in over another
        // 250 ms.
        progressService.progressVisible.accept(true)
        Handler(Looper.getMainLooper())
            .postDelayed(
                { fadeInPaymentContainer() },
                250,
            )
        // The non-null assertion requires the card view to have a default toolbar once its view
        // exists.
        viewDisposables.add(
            viewModel.showCardHeader.subscribeMain { showCardHeader : Boolean -> binding.cardView.defaultToolbar!!.isEnabled = showCardHeader }
        )

        // the host's own header (and footer, where no VAS page takes its place)
        providerRepository.getCustomLayoutProvider()?.customHeader?.let {
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state.
            childFragmentManager.beginTransaction().replace(R.id.headerContainer, it).commitAllowingStateLoss()
        }
        // A custom footer is only placed when no VAS web view will occupy footerContainer.
        providerRepository.getCustomLayoutProvider()?.customFooter?.takeIf { !viewModel.hasVasWebView }?.let {
            childFragmentManager.beginTransaction().replace(R.id.footerContainer, it).commitAllowingStateLoss()
        }
        cardFragment = BCUiCardFragment.createInstance()

        childFragmentManager
            .beginTransaction()
            .replace(R.id.cardContainer, cardFragment)
            .commitAllowingStateLoss()
        viewDisposables.add(
            viewModel.showCardContainer.subscribeMain {
                binding.cardContainer.let { cardContainer ->
                    booleanVisibility(cardContainer, it)
                }
            },
        )

        if (viewModel.hasVasWebView) {
            vasWebViewFragment = BCUiVasWebViewFragment.createInstance(null, true)

            childFragmentManager
                .beginTransaction()
                .replace(R.id.footerContainer, vasWebViewFragment)
                .commitAllowingStateLoss()

            // distinctUntilChanged clears the cache only on a real change, for example ids A, A, B
            // clear it twice.
            viewDisposables.add(
                viewModel.currentCardId.distinctUntilChanged().subscribeMain {
                    vasWebViewFragment.clearCache()
                }
            )

            // Every card view event makes the footer visible and reloads the VAS URL.
            viewDisposables.add(
                notificationRepository.getCardViewEvent().subscribeMain {
                    binding.footerContainer.visibility = View.VISIBLE
                    loadVasWebViewUrl()
                }
            )

            // Initial load, before any card view event arrives.
            loadVasWebViewUrl()

            viewDisposables.add(
                notificationRepository.getCardViewEvent().subscribeMain {
                    fadeVasWebView(1f)
                },
            )

            // INVISIBLE keeps the footer's space on error, unlike the GONE used by
            // showFooterContainer below; whichever stream emits last decides the visibility.
            viewDisposables.add(
                viewModel.isVasWebViewError.subscribeMain {
                    if (it) {
                        binding.footerContainer.visibility = View.INVISIBLE
                    } else {
                        binding.footerContainer.visibility = View.VISIBLE
                    }
                },
            )

            viewDisposables.add(
                notificationRepository.getPinViewEvent().subscribeIO {
                    // PIN events are observed on the IO scheduler, so the animation is posted back
                    // to the view's thread.
                    binding.root.post { fadeVasWebView(0f) }
                },
            )
        }

        // Footer container is optionally used by VAS web view fragment
        viewDisposables.add(
            viewModel.showFooterContainer.subscribeMain {
                if (it) {
                    binding.footerContainer.visibility = View.VISIBLE
                } else {
                    binding.footerContainer.visibility = View.GONE
                }
            },
        )

        viewDisposables.add(
            viewModel.showCustomHeader.subscribeMain {
                if (it) {
                    binding.headerContainer.visibility = View.VISIBLE
                    // Without an attached activity the background becomes null.
                    binding.headerContainer.background = activity?.applicationContext?.let { appContext -> ContextCompat.getDrawable(appContext, R.drawable.bcui_header_container_background) }
                    binding.headerContainer.pivotY = 0f
                } else {
                    binding.headerContainer.visibility = View.GONE
                    binding.headerContainer.background = null
                }
            },
        )

        viewDisposables.add(
            viewModel.maximizeCustomHeader.filter { it }.subscribeMain {
                if (it) {
                    binding.headerContainer.pivotY = 0f
                } else {
                    binding.headerContainer.pivotY = binding.headerContainer.height.toFloat() / 1.5f
                }
            },
        )

        viewDisposables.add(
            viewModel.showCustomFooter.filter { !it }.subscribeMain {
                binding.footerContainer.layoutParams =
                    (binding.footerContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        setMargins(0, 0, 0, 0)
                    }
            },
        )

        viewDisposables.add(
            notificationRepository.getCardViewEvent().subscribeIO {
                // On each card view event the header text is fetched and stored as the custom
                // header's merchant name.
                viewModel.getHeaderText().subscribeMain { header ->
                    viewModel.setCustomHeaderMerchantName(header)
                }
            },
        )

        viewDisposables.add(
            notificationRepository.getCardViewEvent().take(1).subscribeIO {
                binding.root.post { binding.footerContainer.pivotY = 0f }
            },
        )
        // an m-commerce request from the URL scheme starts here and reports back to the app that sent it
        viewModel.initMCommerce(requireActivity())
        viewDisposables.add(
            notificationRepository.getCardViewEvent().subscribeMain {
                // Maps m-commerce outcome events to view-model calls that report back through the
                // activity; other card events are ignored.
                when (it) {
                    is BCUICardViewEventOnMCommerceSuccess -> viewModel.onMCommerceSuccess(requireActivity(), it.token, it.barcode)
                    is BCUICardViewEventOnMCommerceError -> viewModel.onMCommerceError(requireActivity(), it.error)
                    is BCUICardViewEventOnMCommerceCancelled -> viewModel.cancelMCommerce(requireActivity())
                    else -> {}
                }
            },
        )
        // Drops the root background when the SDK config enables transparency.
        if (settingsRepository.getConfig().enableTransparentBackground) {
            binding.paymentRootContainer.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    companion object {
        /**
         * Returns the abstract type so callers do not depend on this implementation.
         */
        fun createInstance(): BCUiPaymentFragment {
            return BCUiPaymentFragmentImpl()
        }
    }
}
