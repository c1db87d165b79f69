/*
 * Hosts the PIN screen and connects a Koin-provided view model to navigation, message and progress
 * services. The factory packs three flags into the arguments. onCreate subscribes the services to
 * the view model's request streams and keeps them for the fragment's whole life. onViewCreated
 * initializes the view model from those flags before binding its PIN, visibility and settings
 * streams to the view. Two disposable sets separate lifetimes: view bindings are cleared in
 * onDestroyView, and service subscriptions are disposed in onDestroy.
 */
package at.privatra.sdk.ui.features.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiFragmentPinBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility
import at.privatra.sdk.ui.presentation.viewservices.message.MessageService
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

@Suppress("WeakerAccess")
internal class BCUiPinFragmentImpl : BCUiPinFragment(), KoinComponent {

    companion object {
        private const val EXTRA_CHANGE_PIN: String = "EXTRA_CHANGE_PIN"
        private const val EXTRA_USE_BIOMETRICS: String = "EXTRA_USE_BIOMETRICS"
        private const val EXTRA_SHOW_PIN_INFO_BUTTON: String = "EXTRA_SHOW_PIN_INFO_BUTTON"

        fun createInstance(
            changePin: Boolean,
            useBiometrics: Boolean = false,
            showPinInfoButton: Boolean
        ): BCUiPinFragment {
            return BCUiPinFragmentImpl().apply {
                arguments = Bundle(1).apply {
                    putBoolean(EXTRA_CHANGE_PIN, changePin)
                    putBoolean(EXTRA_USE_BIOMETRICS, useBiometrics)
                    putBoolean(EXTRA_SHOW_PIN_INFO_BUTTON, showPinInfoButton)
                }
            }
        }
    }

    private val viewModel: BCUiPinViewModel by viewModel()

    /**
     * Each service receives this fragment as an injection parameter.
     */
    private val navigationService: NavigationService by inject { parametersOf(this@BCUiPinFragmentImpl) }

    private val messageService: MessageService by inject { parametersOf(this@BCUiPinFragmentImpl) }

    private val progressService: ProgressService by inject { parametersOf(this@BCUiPinFragmentImpl) }

    /**
     * onCreateView assigns this binding explicitly, inflating it against the real container.
     */
    private var binding: BcuiFragmentPinBinding by viewLifecycleLazy {
        BcuiFragmentPinBinding.inflate(
            layoutInflater, null, false
        )
    }
    /**
     * Created in onCreate rather than at construction, so onDestroy relies on onCreate having run
     * first.
     */
    private lateinit var disposables: CompositeDisposable
    /**
     * Kept for the whole fragment instance and only cleared, because a cleared CompositeDisposable
     * still accepts new subscriptions when a later view is created.
     */
    private val viewDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.setTheme(R.style.BCUi_Theme)

        disposables = CompositeDisposable()

        // register the fragment on all relevant view services
        navigationService.subscribeViewRequest(viewModel.navigationRequest)
        messageService.subscribeMessageRequests(viewModel.messageRequest)
        // Unlike navigation and messages, progress is handed to the view model directly instead of
        // being subscribed to a request stream.
        viewModel.progressService = progressService
        // The services themselves are added as disposables, so disposing this set in onDestroy
        // ends their subscriptions.
        disposables.addAll(navigationService, messageService)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BcuiFragmentPinBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // clear disposes the current view's bindings but leaves the set usable for the next
        // onViewCreated.
        viewDisposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // read arguments
        arguments?.run {
            viewModel.initialize(
                getBoolean(EXTRA_CHANGE_PIN, false),
                getBoolean(EXTRA_USE_BIOMETRICS, false),
                getBoolean(EXTRA_SHOW_PIN_INFO_BUTTON, false),
                requireActivity()
            )
        }

        // The environment hint is set once from the view model's current value and does not react
        // to later changes.
        binding.environmentHint.setBooleanVisibility(viewModel.environmentHintVisible)

        // bind the view
        viewDisposables.add(viewModel.pinViewModel.subscribeMain { binding.pinView.viewModel = it })
        viewDisposables.add(viewModel.visibility.subscribeMain { binding.root.setBooleanVisibility(it) })
        viewDisposables.add(viewModel.settingsVisible.subscribeMain { binding.settingsButton.setBooleanVisibility(it) })
    }

}
