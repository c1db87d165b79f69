/*
 * Drives the bluebuy purchase flow for one screen: it picks a payable account, scans for and
 * connects to a vending machine, lets the user choose a product and then shows the payment dialog.
 * initialize must be called first; it subscribes to repository and notification streams and raises
 * navigation requests, so each step starts from an event of the step before. Every Rx subscription
 * is collected in one CompositeDisposable that is disposed in onCleared, and showProgress replays
 * the latest waiting state.
 */
package at.privatra.sdk.ui.features.bluebuy

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import at.privatra.sdk.token.BCUiSdkConfig
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.bluebuy.BlueBuyRepository
import at.privatra.sdk.ui.business.bluebuy.VendingMachine
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.BCUiBluebuyNotSupportedError
import at.privatra.sdk.ui.business.models.toDialogModel
import at.privatra.sdk.ui.business.models.BCUiNoPayableAccountsError
import at.privatra.sdk.ui.business.models.BCUiPayableAccount
import at.privatra.sdk.ui.business.models.GenericChooserModel
import at.privatra.sdk.ui.business.models.map
import at.privatra.sdk.ui.business.models.toGenericChooserModel
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.features.bluebuy.product.ChooseProductViewEventOnSelected
import at.privatra.sdk.ui.features.genericchooser.GenericChooserFragment
import at.privatra.sdk.ui.features.genericchooser.GenericChooserViewEventOnSelected
import at.privatra.sdk.ui.presentation.extensions.getBluebuyErrorNoMachines
import at.privatra.sdk.ui.presentation.extensions.toDialogModel
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.ChooseProductNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.DialogNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.finish
import at.privatra.sdk.ui.presentation.viewservices.navigation.GenericChooserFragmentNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest
import at.privatra.sdk.ui.utils.rx.subscribeIO

import io.reactivex.rxjava3.disposables.CompositeDisposable

import com.jakewharton.rxrelay3.BehaviorRelay

import kotlinx.coroutines.launch

import timber.log.Timber

import io.reactivex.rxjava3.core.Observable

/**
 * The Application is used only to resolve strings and build dialog models.
 */
internal class BCUiBluebuyViewModel(
    private val context: Application,
    private val cardRepository: CardRepository,
    private val notificationRepository: NotificationRepository,
    private val blueBuyRepository: BlueBuyRepository,
    private val providerRepository: ProviderRepository
    ) : ViewModel() {

    /**
     * Ends every Rx subscription added in initialize and selectAccount; coroutines in
     * viewModelScope are cancelled by the ViewModel itself.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * machineName, when given, names the one machine to scan for and is passed on to
     * selectAccount. A missing card provider throws only after the three stream subscriptions
     * below are already registered.
     */
    fun initialize(machineName: String?) {

        // A connected machine hides progress and offers its products.
        disposables.add(blueBuyRepository.connectedVendingMachine.subscribeIO {
            showProgressSubject.accept(false)
            // A null value carries no machine, so nothing is navigated, though progress is still
            // hidden.
            it.value?.let { machine -> navigationRequestImpl.raise(ChooseProductNavigationRequest(machine)) }
        })

        // A chosen product goes to the machine, which then asks for the payment.
        disposables.add(notificationRepository.chooseProductViewEvent.subscribeIO {
            if (it is ChooseProductViewEventOnSelected) {
                showProgressSubject.accept(true)
                // The call runs in viewModelScope, and progress stays shown until the
                // bluebuyViewEvent stream reports back.
                viewModelScope.launch { blueBuyRepository.didSelectProduct(it.product) }
            }
        })

        // The payment request opens the payment dialog; success closes the flow; an error shows
        // its dialog and then closes the flow.
        disposables.add(notificationRepository.bluebuyViewEvent.subscribeIO {
            // Every bluebuy event, whatever its type, ends the waiting state begun by the product
            // selection.
            showProgressSubject.accept(false)
            when (it) {
                is BCUiBluebuyViewEventOnRequestPayment ->
                    navigationRequestImpl.raise(DialogNavigationRequest(it.paymentData.toDialogModel(context)))
                is BCUiBluebuyViewEventOnSuccess -> navigationRequestImpl.finish()
                is BCUiBluebuyViewEventOnError ->
                    navigationRequestImpl.raise(DialogNavigationRequest(it.error.toDialogModel(context) {
                        navigationRequestImpl.finish()
                    }))
            }
        })

        // The flow cannot go on without a provider, so initialize throws instead of choosing
        // accounts.
        val provider = providerRepository.cardProvider ?: throw Exception("Card provider not set!")

        // User-scan apps may pay from any payable account of the provider; merchant-scan apps use
        // only the current one, giving an empty list when none is set.
        val accounts = when(cardRepository.getAppType()) {
            BCUiSdkConfig.AppType.USER_SCAN -> {
                provider.payableAccounts
            }
            BCUiSdkConfig.AppType.MERCHANT_SCAN -> {
                provider.currentPayableAccount?.let { listOf(it) } ?: listOf()
            }
        }
        // No account ends the flow after an error dialog, one account is used at once, and two or
        // more are offered in a chooser.
        when (accounts.size) {
            0 -> {
                navigationRequestImpl.raise(DialogNavigationRequest(BCUiNoPayableAccountsError.INSTANCE.toDialogModel(context) {
                    navigationRequestImpl.finish()
                }))
            }
            1 -> {
                selectAccount(machineName, accounts.single())
            }
            else -> {
                // Only the first selection picks the account; the machine chooser that follows
                // posts its selections to the same stream.
                disposables.add(notificationRepository.genericChooserViewEvent
                        .takeUntil { it is GenericChooserViewEventOnSelected }
                        .subscribeIO {
                            if (it is GenericChooserViewEventOnSelected) {
                                // The chooser list was built from accounts in the same order, so
                                // index 1 picks the second account.
                                val selectedAccount = accounts[it.index]
                                selectAccount(machineName = machineName, account = selectedAccount)
                            }
                        })

                // The subscription above is registered before this chooser is raised, so the first
                // selection has a listener.
                val chooserFragment =
                    GenericChooserFragment.createInstance(context.getString(R.string.bcui_blueBuy_accountchooserview_headline),
                    accounts.map { it.toGenericChooserModel() })
                navigationRequestImpl.raise(
                    GenericChooserFragmentNavigationRequest(chooserFragment))

            }
        }
    }

    /**
     * Non-bluebuy accounts get a not-supported dialog that finishes the flow; bluebuy accounts
     * open the machine chooser and start a scan.
     */
    internal fun selectAccount(machineName: String?, account: BCUiPayableAccount) {
        if (account.isBluebuy()) {
            // A false result means no machine was found; the dialog then either rescans with the
            // same machineName or finishes the flow.
            disposables.add(blueBuyRepository.onScanFinished.subscribeIO {
                showProgressSubject.accept(false)
                if (!it) {
                    navigationRequestImpl.raise(DialogNavigationRequest(
                                getBluebuyErrorNoMachines(context, { startScan(machineName) }, {
                                    navigationRequestImpl.finish()
                                })
                            ))
                }
            })

            // With a machineName the headline is the connect text with the name formatted in;
            // otherwise the generic chooser headline is used. The item list starts as null.
            val chooserFragment = GenericChooserFragment.createInstance(
                machineName?.let { String.format(context.getString(R.string.bcui_blueBuy_machineConnect_headline), it) }
                    ?: context.getString(R.string.bcui_blueBuy_machinechooserview_headline), null)

            navigationRequestImpl.raise(GenericChooserFragmentNavigationRequest(chooserFragment))

            disposables.add(notificationRepository.genericChooserViewEvent
                    .subscribeIO {
                        if (it is GenericChooserViewEventOnSelected) {
                            // The index is resolved against the current value of vendingMachines,
                            // so the chooser must list machines in that same order.
                            connectToMachine(blueBuyRepository.vendingMachines.blockingFirst()[it.index])
                        }
                    })

            // Only an open search fills the chooser with the live machine list; a named machine
            // leaves it without items.
            if (machineName == null) {
                disposables.add(blueBuyRepository.vendingMachines
                        .subscribeIO { machines ->
                            try {
                                // Updates are skipped while the fragment is not attached, and any
                                // failure is only logged so that this subscription keeps receiving
                                // machine lists.
                                if(chooserFragment.isAdded) {
                                    chooserFragment.update(machines.map { GenericChooserModel(it.title) })
                                }
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        })
            }

            // The scan starts last, after every listener for its results is in place.
            startScan(machineName)
        } else {
            navigationRequestImpl.raise(DialogNavigationRequest(BCUiBluebuyNotSupportedError.INSTANCE.toDialogModel(context) {
                navigationRequestImpl.finish()
            }))
        }
    }

    /**
     * A null machineName is passed to the repository as an empty string.
     */
    private fun startScan(machineName: String?) {
        viewModelScope.launch {
            blueBuyRepository.startScanForVendingMachines(machineName ?: "")
        }
    }

    /**
     * A failure becomes an error event on the notification stream, which the bluebuyViewEvent
     * subscriber shows as a dialog that finishes the flow; success is reported through
     * connectedVendingMachine.
     */
    private fun connectToMachine(machine: VendingMachine) {
        viewModelScope.launch {
            try {
                blueBuyRepository.connect(machine)
            } catch (e: Exception) {
                notificationRepository.post(BCUiBluebuyViewEventOnError(e.map()))
            }
        }
    }

    /**
     * The view gets each request channel read-only, while only this ViewModel raises requests
     * through the Impl.
     */
    private val messageRequestImpl = ViewRequestImpl<MessageRequest>()
    val messageRequest get(): ViewRequest<MessageRequest> = messageRequestImpl

    private val permissionRequestImpl = ViewRequestImpl<PermissionRequest>()
    val permissionRequest get(): ViewRequest<PermissionRequest> = permissionRequestImpl

    private val navigationRequestImpl = ViewRequestImpl<NavigationRequest>()
    val navigationRequest: ViewRequest<NavigationRequest> = navigationRequestImpl

    /**
     * BehaviorRelay replays the latest progress value to a view that subscribes later.
     */
    private val showProgressSubject = BehaviorRelay.create<Boolean>()
    val showProgress: Observable<Boolean> = showProgressSubject

    private val disposables = CompositeDisposable()
}
