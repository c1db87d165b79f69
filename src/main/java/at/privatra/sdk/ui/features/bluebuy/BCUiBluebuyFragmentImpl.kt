/*
 * Hosts the Bluebuy flow as a fragment. It connects the view model's navigation, message and
 * permission request streams to injected services, and switches between the content and a loading
 * view from the provider. The service subscriptions last from onCreate to onDestroy, while the
 * progress subscription lasts from onCreateView to onDestroyView, once for each view. The machine
 * value given to createInstance travels in the arguments bundle and reaches the view model in
 * onViewCreated. The loading view provider must be set in ProviderRepository before the view is
 * created, or onCreateView throws.
 */
package at.privatra.sdk.ui.features.bluebuy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.databinding.BcuiFragmentBluebuyBinding
import at.privatra.sdk.ui.features.provider.BCUiLoadingIndicatorStyle
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.binding.viewLifecycleLazy
import at.privatra.sdk.ui.presentation.extensions.isDarkMode
import at.privatra.sdk.ui.presentation.viewservices.message.MessageService
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.ui.utils.rx.subscribeMain
import at.privatra.sdk.ui.utils.timber.TimberDebugTree
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

internal class BCUiBluebuyFragmentImpl : BCUiBluebuyFragment(), KoinComponent {
    init {
        Timber.plant(TimberDebugTree())
    }

    /**
     * Created in onCreate, so onDestroy relies on onCreate having run first.
     */
    private lateinit var disposables: CompositeDisposable
    /**
     * Cleared rather than disposed in onDestroyView, so the same container can take the
     * subscription of the next view.
     */
    private val viewDisposables = CompositeDisposable()

    private val viewModel: BCUiBluebuyViewModel by viewModel()
    private val navigationService: NavigationService by inject { parametersOf(this@BCUiBluebuyFragmentImpl) }
    private val messageService: MessageService by inject { parametersOf(this@BCUiBluebuyFragmentImpl) }
    private val permissionService: PermissionService by inject { parametersOf(this@BCUiBluebuyFragmentImpl) }
    private val providerRepository: ProviderRepository by inject()
    private var binding: BcuiFragmentBluebuyBinding by viewLifecycleLazy {
        BcuiFragmentBluebuyBinding.inflate(layoutInflater, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.setTheme(R.style.BCUi_Theme)

        // Services are added so that disposing in onDestroy releases them; the progress
        // subscription goes to viewDisposables, cleared with the view.
        disposables = CompositeDisposable()
        navigationService.subscribeViewRequest(viewModel.navigationRequest)
        messageService.subscribeMessageRequests(viewModel.messageRequest)
        permissionService.subscribePermissionRequest(viewModel.permissionRequest)

        disposables.addAll(navigationService, messageService, permissionService)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BcuiFragmentBluebuyBinding.inflate(inflater, container, false)

        // A dark theme gets the LIGHT indicator and a light theme gets DARK. With no context, the
        // style falls back to DARK.
        val loadingViewStyle = context?.run {
            if (isDarkMode()) BCUiLoadingIndicatorStyle.LIGHT else BCUiLoadingIndicatorStyle.DARK
        } ?: BCUiLoadingIndicatorStyle.DARK

        // The chain throws if either the provider or its loading view is null.
        providerRepository.loadingViewProvider?.getLoadingView(loadingViewStyle)?.let {
            // Only replace if it is not added
            if (!it.isAdded) {
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.loadingContainer, it)
                    .commitAllowingStateLoss()
            }

            // While loading, the content is INVISIBLE and the loading container is VISIBLE. When
            // loading ends, the two swap.
            viewDisposables.add(viewModel.showProgress.subscribeMain { loading ->
                binding.fragmentContainer.visibility =
                    if (loading) View.INVISIBLE else View.VISIBLE
                binding.loadingContainer.visibility =
                    if (loading) View.VISIBLE else View.INVISIBLE
            })

        } ?: throw Exception("Loading view provider provider not set!")

        return binding.root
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
        // This runs on every new view, so initialize is called again after the view is recreated.
        // The machine name may be null.
        arguments?.let {
            viewModel.initialize(
                machineName = it.getString(EXTRA_MACHINE)
            )
        }
    }

    companion object {

        private const val EXTRA_MACHINE = "EXTRA_MACHINE"

        /**
         * Factory method to create a new [BCUiBluebuyFragmentImpl] instance.
         *
         * @param machine optional machine identifier, may be null
         *
         * @return The BCUiBluebuyFragmentImpl instance.
         */
        fun createInstance(machine: String?): BCUiBluebuyFragment =
            BCUiBluebuyFragmentImpl().apply {
                // The bundle holds exactly one entry, and a null machine is stored as a null
                // string.
                arguments = Bundle(1).apply {
                    putString(EXTRA_MACHINE, machine)
                }
            }
    }
}
