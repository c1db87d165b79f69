/*
 * Hosts the feature's single layout and connects Koin-injected view services to its view model.
 * createInstance stores the optional menu list in the arguments. onCreate subscribes the
 * navigation, message and permission services to the view model's request streams and keeps them
 * for disposal. onViewCreated then passes any menu list to the view model and shows the first
 * view, so every subscriber is already in place.
 */
package at.privatra.sdk.ui.features.privatra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.BCUiSdk
import at.privatra.sdk.ui.features.provider.BCUiContextProviderImpl
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.viewservices.locale.LocaleProvider
import at.privatra.sdk.ui.presentation.viewservices.message.MessageService
import at.privatra.sdk.ui.presentation.viewservices.navigation.BackNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.presentation.viewservices.statusbar.StatusBarColorManager
import at.privatra.sdk.ui.utils.timber.TimberDebugTree
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

internal class BCUiPrivatraFragmentImpl : BCUiPrivatraFragment(), KoinComponent {

    init {
        Timber.plant(TimberDebugTree())
    }

    companion object {
        fun createInstance(menuSection: List<BCCardMenuSectionItem>? = null): BCUiPrivatraFragment {
            val instance = BCUiPrivatraFragmentImpl()
            // With a null list no arguments are set, so onViewCreated skips bindData and the view
            // model is never initialized.
            menuSection?.let {
                val bundle = Bundle(1).apply {
                    // The key must match the one bindData reads.
                    putParcelableArrayList("EXTRA_MENU_ITEMS",
                        ArrayList(it.toMutableList()))
                }
                instance.arguments = bundle
            }
            return instance
        }

        private fun bindData(arguments: Bundle, viewModel: BCUiPrivatraViewModel) {
            viewModel.initialize(arguments.getParcelableArrayList<BCCardMenuSectionItem>("EXTRA_MENU_ITEMS"))
        }
    }

    val viewModel: BCUiPrivatraViewModel by viewModel()

    private lateinit var disposables: CompositeDisposable

    /**
     * parametersOf(this) passes this fragment to each service's Koin definition.
     */
    private val navigationService: NavigationService by inject { parametersOf(this) }
    private val messageService: MessageService by inject { parametersOf(this) }
    private val progressService: ProgressService by inject { parametersOf(this) }
    private val permissionService: PermissionService by inject { parametersOf(this) }
    private val statusBarColorManager: StatusBarColorManager by inject { parametersOf(this) }
    private val localeProvider: LocaleProvider by inject { parametersOf(this) }

    /**
     * Always reports the press as handled; the navigation service decides what going back does.
     */
    override fun onBackPressed(): Boolean {
        navigationService.executeNavigationRequest(BackNavigationRequest())
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.setTheme(R.style.BCUi_Theme)

        // rollbackColor lives on the companion, so only the first color recorded is kept across
        // instances.
        if (StatusBarColorManager.rollbackColor == null) {
            StatusBarColorManager.rollbackColor = activity?.window?.statusBarColor
        }

        disposables = CompositeDisposable()

        // Hiding or showing a fragment does not move its lifecycle, so onHiddenChanged also pauses
        // and resumes these two observers directly.
        lifecycle.addObserver(statusBarColorManager)
        lifecycle.addObserver(localeProvider)

        navigationService.subscribeViewRequest(viewModel.navigationRequest)
        messageService.subscribeMessageRequests(viewModel.messageRequest)
        permissionService.subscribePermissionRequest(viewModel.permissionRequest)

        // Set before toFirstView runs, so the first view can already use progress handling.
        viewModel.progressService = progressService

        // Disposing this container in onDestroy ends all three subscriptions made above.
        disposables.addAll(navigationService, messageService, permissionService)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bcui_fragment_privatra, container, false)
    }

    override fun onDestroy() {
        permissionService.dispose()
        disposables.dispose()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden) {
            statusBarColorManager.onPause(this)
            localeProvider.onPause(this)
            viewModel.onPause()
        } else {
            statusBarColorManager.onResume(this)
            localeProvider.onResume(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so the provider always holds the current activity.
        BCUiSdk.setContextProvider(BCUiContextProviderImpl(requireActivity()))
        arguments?.let {
            bindData(it, viewModel)
        }
        viewModel.toFirstView()
    }
}
