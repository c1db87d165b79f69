/*
 * Shows a single card inside a fragment that createInstance builds, so the card id travels in its
 * arguments. onCreateView inflates the layout and places the loading indicator fragment from the
 * provider repository into it. It throws when there is no provider or no indicator. onViewCreated
 * then hands the card id to the card cell view model and binds each of its visibility and model
 * streams to one child view. Those bindings end in onDestroyView, so a recreated view subscribes
 * again.
 */
package at.privatra.sdk.ui.features.card.cardcell

import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.databinding.BcuiFragmentCardCellBinding
import at.privatra.sdk.ui.features.base.BCUiBaseFragment
import at.privatra.sdk.ui.features.provider.BCUiLoadingIndicatorStyle
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.isDarkMode
import at.privatra.sdk.ui.utils.rx.subscribeMain

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CardCellFragment() : BCUiBaseFragment(), KoinComponent {

    companion object {

        private const val EXTRA_CARD_ID: String = "EXTRA_CARD_ID"

        /**
         * The card id must be passed here, because bindData throws when the arguments lack it.
         */
        fun createInstance(cardId: String): CardCellFragment {
            val fragment = CardCellFragment()
            fragment.arguments = Bundle(1).apply {
                putString(EXTRA_CARD_ID, cardId)
            }
            return fragment
        }

        private fun bindData(bundle: Bundle, viewModel: CardCellViewModel) {
            val cardId = bundle.getString(EXTRA_CARD_ID) ?: throw Exception("Card id not set!")

            viewModel.initialize(cardId)
        }
    }

    // Resolves the view model from this fragment's store, creation extras and Koin scope
    private val cardCellViewModel: CardCellViewModel by viewModel()
    private val providerRepository: ProviderRepository by inject()
    /**
     * Created in onCreate and disposed in onDestroy, so it spans the whole fragment life rather
     * than a single view.
     */
    private lateinit var disposables: CompositeDisposable
    /**
     * Cleared, not disposed, in onDestroyView. A cleared CompositeDisposable still accepts new
     * subscriptions, and onViewCreated adds them again when the fragment gets a new view.
     */
    private val viewDisposables = CompositeDisposable()
    private var binding: BcuiFragmentCardCellBinding by viewLifecycleLazy {
        BcuiFragmentCardCellBinding.inflate(layoutInflater, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTheme(R.style.BCUi_Theme)

        disposables = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BcuiFragmentCardCellBinding.inflate(inflater, container, false)

        val loadingViewProvider = providerRepository.loadingViewProvider
        // Picks the indicator style opposite to the theme: dark mode gets the light indicator. A
        // null context counts as not dark.
        val loadingViewStyle = if (context?.isDarkMode() == true) {
            BCUiLoadingIndicatorStyle.LIGHT
        } else {
            BCUiLoadingIndicatorStyle.DARK
        }

        if (loadingViewProvider != null) {
            val loadingView = loadingViewProvider.getLoadingView(loadingViewStyle)

            if (loadingView != null) {
                // Skipping the replace when the indicator fragment is already added keeps that
                // instance from being added to the container a second time.
                if (!loadingView.isAdded) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.replace(R.id.loadingContainerCardCell, loadingView)
                    // Commits even if the fragment state has already been saved, instead of
                    // throwing.
                    transaction.commitAllowingStateLoss()
                }

                return binding.root
            }
        }

        // Reached when the provider is unset or returns no view, so the fragment cannot be shown
        // without a loading indicator.
        throw Exception("Loading view provider provider not set!")
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments the view model is left uninitialized. With arguments but no card id,
        // bindData throws.
        arguments?.let { bindData(it, cardCellViewModel) }

        // Each visibility or model stream drives one child view. Adding the subscriptions to
        // viewDisposables keeps them from outliving the view binding.
        viewDisposables.add(cardCellViewModel.barcodeViewVisibility
            .subscribeMain { binding.viewBcuiBarcode.setBooleanVisibility(it) })
        viewDisposables.add(cardCellViewModel.barcodeViewModel
            .subscribeMain { binding.viewBcuiBarcode.viewModel = it })
        viewDisposables.add(cardCellViewModel.cardInfoViewVisibility
            .subscribeMain { binding.viewBcuiCardInfo.setVisible(it) })
        viewDisposables.add(cardCellViewModel.cardInfoViewModel
            .subscribeMain { binding.viewBcuiCardInfo.render(it) })
        viewDisposables.add(cardCellViewModel.cardOverlayViewVisibility
            .subscribeMain { binding.viewBcuiCardOverlay.setVisible(it) })
        viewDisposables.add(cardCellViewModel.cardOverlayViewModel
            .subscribeMain { binding.viewBcuiCardOverlay.render(it) })
        viewDisposables.add(cardCellViewModel.paymentOverlayViewVisibility
            .subscribeMain { binding.viewBcuiPaymentOverlay.setBooleanVisibility(it) })
        viewDisposables.add(cardCellViewModel.paymentOverlayViewModel
            .subscribeMain { binding.viewBcuiPaymentOverlay.viewModel = it })
        // The waiting state shows or hides the container that holds the loading indicator
        // fragment.
        viewDisposables.add(cardCellViewModel.waitingViewVisibility
            .subscribeMain { binding.loadingContainerCardCell.setBooleanVisibility(it) })
    }
}
