/*
 * Drives the payment screen: at construction it sets the visibility relays for the card header,
 * card container, footer and custom layout, then subscribes to the notification repository's
 * view-event streams and routes each event to a handler that raises navigation or message requests
 * for the view. Every scanned, URL-scheme or mini-app code goes through handleCode, which either
 * starts the BlueBuy Bluetooth search or hands the code with the current card id to the card
 * repository and routes the response through handleQrCodeResult. A payment request from another
 * app is started by the view through initMCommerce, which picks a payable account and arms a
 * 15-minute timer; onMCommerceSuccess, onMCommerceError and cancelMCommerce report back to the
 * calling activity, clear the URL-scheme data and stop that timer. All stream subscriptions live
 * in one CompositeDisposable that is disposed in onCleared.
 */
package at.privatra.sdk.ui.features.payment

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Build

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import at.privatra.sdk.token.BCLog
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTokenQRCodeResponse
import at.privatra.sdk.token.BCTokenQRCodeResponse.QRCodeAction
import at.privatra.sdk.token.BCUiSdkConfig
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.models.BCUiDialogModel.ActionModel
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.models.BCUiGenericError
import at.privatra.sdk.ui.business.models.toGenericChooserModel
import at.privatra.sdk.ui.features.genericchooser.GenericChooserViewEventOnSelected
import at.privatra.sdk.ui.business.models.BCUiPayableAccount
import at.privatra.sdk.ui.business.models.BottomSheetModel
import at.privatra.sdk.ui.business.models.Currency
import at.privatra.sdk.ui.business.models.MCommerceData
import at.privatra.sdk.ui.business.models.MiniAppData
import at.privatra.sdk.ui.business.models.PaymentModel
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.bluebuy.BCUiBluebuyViewEvent
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetViewEvent
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetViewEventOnClose
import at.privatra.sdk.ui.features.card.BCUiCardViewEvent
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnCancelOnboarding
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnDeleteAccount
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnLoadDeepLink
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnLoadExternal
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnLoadInternal
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnReloadBarcode
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnScanClicked
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnSettingsClicked
import at.privatra.sdk.ui.features.scan.BCUiScanViewEvent
import at.privatra.sdk.ui.features.scan.BCUiScanViewEventOnBluetoothButton
import at.privatra.sdk.ui.features.scan.BCUiScanViewEventOnClose
import at.privatra.sdk.ui.features.scan.BCUiScanViewEventOnError
import at.privatra.sdk.ui.features.scan.BCUiScanViewEventOnScan
import at.privatra.sdk.ui.features.settings.BCUiSettingsViewEvent
import at.privatra.sdk.ui.features.settings.BCUiSettingsViewEventOnLoad
import at.privatra.sdk.ui.features.settings.BCUiSettingsViewEventOnOnboardingClicked
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEvent
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnClose
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnError
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnLoad
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnOverlayWebView
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnPayment
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnScanner
import at.privatra.sdk.ui.features.webview.BCUiWebViewEvent
import at.privatra.sdk.ui.features.webview.BCUiWebViewEventOnClose
import at.privatra.sdk.ui.features.webview.BCUiWebViewEventOnError
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceError
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnCardChanged
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnOnboarding
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewFragment
import at.privatra.sdk.ui.presentation.extensions.getCancelButton
import at.privatra.sdk.ui.presentation.extensions.getCloseButton
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.presentation.extensions.toDialogModel
import at.privatra.sdk.ui.presentation.views.cardheader.CardHeaderViewModel
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.message.DialogRequest
import at.privatra.sdk.ui.presentation.viewservices.message.DismissRequest
import at.privatra.sdk.ui.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.BackNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.BottomSheetDialogNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.BottomSheetNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.BottomSheetWebViewNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.DismissBottomSheets
import at.privatra.sdk.ui.presentation.viewservices.navigation.ExternalBrowserRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.GenericChooserNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationEventForPaymentView
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.SettingsNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.onboarding.OnboardingService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.utils.rx.subscribeIO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import com.jakewharton.rxrelay3.BehaviorRelay

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

/**
 * Every onboarding, camera-scanner and BLE-scanner start in this class goes through the injected
 * onboarding service; the repositories supply the cards, events, providers and stored URL-scheme
 * data.
 */
internal class BCUiPaymentViewModel(
    val application: Application,
    private val cardRepository: CardRepository,
    private val notificationRepository: NotificationRepository,
    private val providerRepository: ProviderRepository,
    private val settingsRepository: SettingsRepository,
    private val pinRepository: PinRepository,
    private val onboardingService: OnboardingService
) : ViewModel() {
    /**
     * Holds every stream subscription of this class, including the ones that handleCode and
     * initMCommerce add later, so they all end together in onCleared; the mCommerce timer is kept
     * apart so it can be replaced on its own.
     */
    private val disposables = CompositeDisposable()

    /**
     * The private source is the only place navigation requests are raised; the view only sees the
     * read-only ViewRequest type.
     */
    private val navigationRequestSource = ViewRequestImpl<NavigationRequest>()
    val navigationRequest: ViewRequest<NavigationRequest> = navigationRequestSource

    /**
     * Dialogs and dismissals for the view are raised here, through the same private-source pattern
     * as navigation.
     */
    private val messageRequestSource = ViewRequestImpl<MessageRequest>()
    val messageRequest: ViewRequest<MessageRequest> = messageRequestSource

    /**
     * True only for the USER_SCAN app type; set once in init.
     */
    val showCardHeader: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * True only for the MERCHANT_SCAN app type; set once in init.
     */
    val showCardContainer: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * Set once in init: true whenever the VAS web view is on, otherwise only when the custom
     * layout provider has a footer.
     */
    val showFooterContainer: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * Evaluated once at construction, so later changes in the repository are not reflected here.
     */
    val hasVasWebView = cardRepository.showVasWebView()

    val showCustomHeader: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * Set once in init: true only with a custom header, no custom footer and the VAS web view off.
     */
    val maximizeCustomHeader: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * Set once in init: true only with a custom footer and the VAS web view off.
     */
    val showCustomFooter: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * Filled in init from the card repository's header stream through CardHeaderMapper; as a
     * BehaviorRelay it replays the latest header to a view that subscribes later.
     */
    val cardHeaderViewModel: BehaviorRelay<CardHeaderViewModel> = BehaviorRelay.create()

    /**
     * Set only when an mCommerce request starts with a chosen account, to that account's card id.
     */
    val currentCardId: BehaviorRelay<String> = BehaviorRelay.create()

    /**
     * Starts false and is set true by a VAS web view error event; this class never sets it back to
     * false.
     */
    val isVasWebViewError: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    var progressService: ProgressService? = null

    private var mCommerceStarted = false
    /**
     * Clears the URL-scheme data 15 minutes after initMCommerce; it is replaced on each start and
     * disposed when the request succeeds, fails or is cancelled, or when the model is cleared.
     */
    private var mCommerceTimer: Disposable? = null

    /**
     * Read from the settings repository on every access, not cached.
     */
    val isTestEnvironment: Boolean
        get() = settingsRepository.isTestEnvironment

    /**
     * Order: header mapping, visibility relays, event subscriptions, the onboarding-ready notice,
     * then any pending URL-scheme codes, so the handlers are already in place when those codes are
     * processed.
     */
    init {
        // Each header emission, which may be empty, is mapped to a CardHeaderViewModel and pushed
        // into the relay.
        disposables.add(
            cardRepository.getCurrentCardHeader().map(CardHeaderMapper.instance)
                .subscribe(cardHeaderViewModel)
        )

        showCardHeader.accept(
                cardRepository.getAppType() == BCUiSdkConfig.AppType.USER_SCAN)

        showCardContainer.accept(
                cardRepository.getAppType() == BCUiSdkConfig.AppType.MERCHANT_SCAN)

        // Example: with the VAS web view on, the footer shows even without a custom footer; with
        // it off, the footer shows only if the custom layout provider has one.
        val footerVisible = if(!cardRepository.showVasWebView()) {
            providerRepository.getCustomLayoutProvider()?.customFooter != null
        } else {
            true
        }
        showFooterContainer.accept(footerVisible)

        // Example: a custom header, no custom footer and the VAS web view off give
        // showCustomHeader true, maximizeCustomHeader true and showCustomFooter false.
        showCustomHeader.accept(providerRepository.getCustomLayoutProvider()?.customHeader != null)
        maximizeCustomHeader.accept(providerRepository.getCustomLayoutProvider()?.customHeader != null && providerRepository.getCustomLayoutProvider()?.customFooter == null && !cardRepository.showVasWebView())
        showCustomFooter.accept(providerRepository.getCustomLayoutProvider()?.customFooter != null && !cardRepository.showVasWebView())

        //reset, header icons, card cell and overlay buttons
        disposables.add(
            notificationRepository
                .getCardViewEvent()
                .subscribeIO{handleCardEvent(it)}
        )

        //scan
        disposables.add(
            notificationRepository
                .getScanViewEvent()
                .subscribeIO{handleScanEvent(it)}
        )

        // settings
        disposables.add(
            notificationRepository
                .getSettingsViewEvent()
                .subscribeIO{handleSettingsEvent(it)}
        )

        //bottom sheet
        disposables.add(
            notificationRepository
                .getBottomSheetViewEvent()
                .subscribeIO{handleBottomSheetEvent(it)}
        )

        //web view
        disposables.add(
            notificationRepository
                .getWebViewEvent()
                .subscribeIO{handleWebViewEvent(it)}
        )

        //vas web view
        disposables.add(
            notificationRepository
                .getVasWebViewEvent()
                .subscribeIO{handleVasWebViewEvent(it)}
        )

        //bluebuy
        disposables.add(
            notificationRepository
                .getBluebuyViewEvent()
                .subscribeIO{handleBluebuyEvent(it)}
        )

        // The filter keeps only events for this view; the safe cast then narrows the type so the
        // wrapped request can be forwarded to the view.
        disposables.add(
            notificationRepository.getNavigationEvent().filter(NavigationEventFilter.instance)
                .subscribeIO{
                    (it as? NavigationEventForPaymentView)?.let {
                        navigationRequestSource.raise(it.navigationRequest)
                    }
                }
        )

        // A second subscription to the card events: token-burned events close dialogs and sheets
        // and reload the cards, while handleCardEvent ignores them through its else branch.
        disposables.add(
            notificationRepository.getCardViewEvent().filter(TokenBurnedFilter.instance)
                .subscribeIO{
                    dismissOverlayViews()
                }
        )

        // Posted after all subscriptions are registered.
        notificationRepository.post(BCUiPaymentViewEventPaymentOnboardingReady.INSTANCE)

        // Each pending URL-scheme code (promo, lookup, then a VAS mCommerce code) is handled, and
        // the stored URL-scheme data is cleared after it.
        val promoCode = settingsRepository.getPromoCode()
        if (promoCode != null) {
            handleCode(promoCode)
            settingsRepository.clearUrlScheme()
        }

        val lookupData = settingsRepository.getLookupData()
        if (lookupData != null) {
            handleCode(lookupData)
            settingsRepository.clearUrlScheme()
        }

        val mCommerceData = settingsRepository.getMCommerceData()
        // Only VAS_REQUEST data is handled here as a plain code; initMCommerce returns early for
        // that type and handles every other type.
        if (mCommerceData?.requestType == MCommerceData.RequestType.VAS_REQUEST) {
            val code = mCommerceData.code
            if (code != null) {
                handleCode(code)
                settingsRepository.clearUrlScheme()
            }
        }
    }

    /**
     * Closes dialogs and bottom sheets and reloads the cards; close buttons, web-view close
     * events, token-burned events and the result dialog's continue button all end here.
     */
    private fun dismissOverlayViews() {
        messageRequestSource.raise(DismissRequest.INSTANCE)
        navigationRequestSource.raise(DismissBottomSheets.INSTANCE)
        cardRepository.reloadCards()
    }

    /**
     * Routes the card repository's answer to a code by its action: a result dialog, an error
     * event, nothing, the external browser or the VAS sheet.
     */
    private fun handleQrCodeResult(qrCodeResponse: BCTokenQRCodeResponse) {

        when (qrCodeResponse.action) {
            QRCodeAction.SUCCESS -> {
                showResultDialog(
                    title = qrCodeResponse.title,
                    message = qrCodeResponse.message,
                    isError = false
                )
            }

            QRCodeAction.ERROR -> {
                // While an mCommerce request from another app is stored, an error goes out as a
                // card event carrying the message instead of a dialog.
                if (settingsRepository.getMCommerceData() != null) {
                    notificationRepository.post(
                        BCUICardViewEventOnMCommerceError(
                            error = BCUiGenericError(message = qrCodeResponse.message)
                        )
                    )
                } else {
                    showResultDialog(
                        title = qrCodeResponse.title,
                        message = qrCodeResponse.message,
                        isError = true
                    )
                }
            }

            // Nothing is shown for a silent answer.
            QRCodeAction.SILENT -> {}

            // WEBVIEW opens the response URL outside the app; WEBVIEW_INTERNAL below opens it in
            // the VAS sheet.
            QRCodeAction.WEBVIEW -> {
                navigationRequestSource.raise(
                    ExternalBrowserRequest(qrCodeResponse.webViewUrl)
                )
            }

            QRCodeAction.WEBVIEW_INTERNAL -> {

                // The mini-app id is stored before any check, because processMiniAppData later
                // passes it to handleCode as the app license id.
                settingsRepository.setMiniAppId(qrCodeResponse.miniAppId)
                if (qrCodeResponse.activeCardRequired) {

                    // Without a card provider, the response is dropped with no dialog.
                    val cardProvider = providerRepository.getCardProvider()
                        ?: return
                    // A provider that can pay opens the sheet at once; otherwise a dialog offers
                    // cancel or the onboarding.
                    if (cardProvider.canPay) {
                        openWebViewSheet(url = qrCodeResponse.webViewUrl, useVasWebView = true)
                        return
                    }

                    val model =
                        BCUiDialogModel(
                            iconRes = R.drawable.bcui_ic_error,
                            iconTintColorRes = R.color.privatra_blue,
                            title =
                            application.getCustomString(
                                R.string.bcui_urlScheme_noCards_title
                            ),
                            message =
                            application.getCustomString(
                                R.string.bcui_urlScheme_noCards_message
                            ),
                            actions =
                            listOf(
                                application.getCancelButton(),
                                ActionModel(
                                    title = application.getString(R.string.bcui_urlScheme_button_startOnboarding_title),
                                    type = ActionModel.Type.PRIMARY
                                ).apply {
                                    action = {
                                        onboardingService.start()
                                    }
                                }
                            )
                        )
                    messageRequestSource.raise(DialogRequest(model))
                }
                else {
                    // When no active card is needed, the sheet opens without checking the card
                    // provider.
                    openWebViewSheet(url = qrCodeResponse.webViewUrl, useVasWebView = true)
                }
            }
        }
    }

    private fun onUnknownBarcodeScanned() {
        val model =
                BCUiDialogModel(
                    iconRes = R.drawable.bcui_ic_error,
                    iconTintColorRes = R.color.privatra_blue,
                    title =
                    application.getCustomString(
                        R.string.bcui_error_qrCodeInvalid_title
                    ),
                    message =
                    application.getCustomString(
                        R.string.bcui_error_qrCodeInvalid_message
                    ),
                    actions =
                    listOf(application.getCloseButton {
                        // Closing the invalid-code dialog also dismisses the sheets and reloads
                        // the cards.
                        dismissOverlayViews()
                    }))

        messageRequestSource.raise(DialogRequest(model))
    }

    /**
     * Two buttons: cancel, and an ERROR-styled confirm that removes the card with the given id.
     */
    private fun openDeleteCardDialog(cardId: String, title: String, message: String, buttonTitle: String) {
        val model =
                BCUiDialogModel(
                    iconRes = R.drawable.bcui_ic_error,
                    iconTintColorRes = R.color.privatra_blue,
                    title = title,
                    message =  message,
                    actions =
                    listOf(
                        application.getCancelButton(),
                        ActionModel(
                            title = buttonTitle,
                            type = ActionModel.Type.ERROR
                        ).apply {
                            action = {
                                removeCard(cardId)
                            }
                        }
                    )
                )
        messageRequestSource.raise(DialogRequest(model))
    }

    private fun openExternalBrowser(url : String) {
        navigationRequestSource.raise(
            ExternalBrowserRequest(url)
        )
    }

    /**
     * Throws if no card provider is set. A provider that cannot pay gets an onboarding dialog;
     * otherwise the params are stored as MiniAppData and its code is handled with the stored
     * mini-app id and the data's keepMiniAppOpen flag.
     */
    private fun processMiniAppData(params: String, isOverlayWebView: Boolean) {
        val cardProvider = providerRepository.getCardProvider()
            ?: throw Exception("Card provider not set!")

        if (!cardProvider.canPay) {
            val model = BCUiDialogModel(
                    iconRes = R.drawable.bcui_ic_error,
                    iconTintColorRes = R.color.privatra_blue,
                    title = application.getCustomString(R.string.bcui_miniapp_onboardingError_title),
                    message = application.getCustomString(R.string.bcui_miniapp_onboardingError_message),
                    actions = listOf(
                        application.getCancelButton(),
                        ActionModel(
                            title = application.getCustomString(R.string.bcui_miniapp_onboardingError_button),
                            type = ActionModel.Type.PRIMARY
                        ).apply {
                            action = {
                                onboardingService.start()
                            }
                        }
                    )
                )
            messageRequestSource.raise(DialogRequest(model))
        } else {
            val miniAppData = MiniAppData(
                params = params,
                isOverlayWebView = isOverlayWebView
            )
            settingsRepository.setMiniAppData(miniAppData)
            handleCode(
                code = miniAppData.code,
                appLicenseId = settingsRepository.getMiniAppId(),
                keepMiniAppOpen = miniAppData.keepMiniAppOpen
            )
        }
    }

    /**
     * Launched in viewModelScope, so the removal is cancelled if the model is cleared before it
     * completes.
     */
    private fun removeCard(cardId: String) {
        viewModelScope.launch {
            cardRepository.removeCard(cardId)
        }
    }

    /**
     * Entry point for every code: connect links start the Bluetooth search, and any other code
     * goes with the current card id to the card repository, whose callback decides how the
     * response is shown.
     */
    private fun handleCode(code : String, appLicenseId : String? = null, keepMiniAppOpen : Boolean = false) {

        // Example: "x/connect?ssid=Manual" gives a null ssid, which means no preset machine, while
        // "ssid=M1" passes "M1"; a missing ssid parameter also gives null, because a null name
        // does not equal "manual".
        if (code.contains("/connect?")) {
            val connectionName = Uri.parse(code).getQueryParameter("ssid")
            val ssid = when {
                connectionName.equals("manual", ignoreCase = true) -> null
                else -> connectionName
            }

            // A connect link never reaches the card repository; if BlueBuy is off,
            // requestBluetoothAccess does nothing.
            requestBluetoothAccess(ssid)
            return
        }

        // take(1) reads the current card id only once per code, so a later card change does not
        // handle the code again.
        disposables.add(
                cardRepository.getCurrentCardIdRx().take(1)
                        .subscribeIO{

                            cardRepository.handleCode(it, code, appLicenseId, fun (qrCodeResponse) {

                                // In the mini-app flow, the VAS sheet opens when the response is
                                // WEBVIEW_INTERNAL without needing an active card, or when the
                                // card provider can pay; otherwise a non-error dialog shows the
                                // retailer with no title. The return leaves only this anonymous
                                // callback and skips the normal handling and the URL-scheme
                                // clearing.
                                if(keepMiniAppOpen) {
                                    var canPay = false
                                    if(!qrCodeResponse.activeCardRequired && qrCodeResponse.action == BCTokenQRCodeResponse.QRCodeAction.WEBVIEW_INTERNAL) {
                                        canPay = true
                                    } else {
                                        val cardProvider = providerRepository.getCardProvider()
                                        canPay = cardProvider?.canPay ?: false
                                    }
                                    if (canPay) {
                                        openWebViewSheet(url = qrCodeResponse.webViewUrl, useVasWebView = true)
                                    } else {
                                        showResultDialog(null,settingsRepository.getRetailer(),false)
                                    }
                                    return
                                }
                                BCLog.d("QR","##GOT RESPONSE CALLBACK##")
                                handleQrCodeResult(qrCodeResponse)
                                // Runs after the response is routed, so a code from a URL scheme
                                // is handled only once.
                                settingsRepository.clearUrlScheme()
                            })
                        }
        )
    }

    /**
     * The title is optional; the request carries the given useVasWebView value and two fixed false
     * flags.
     */
    fun openWebViewSheet(title: String? = null, url: String, useVasWebView : Boolean = false) {
        navigationRequestSource.raise(
            BottomSheetWebViewNavigationRequest(title, url, useVasWebView, false, false)
        )
    }

    /**
     * A given title heads the sheet; the dialog's dismiss action closes overlays.
     */
    fun openErrorSheet(title: String? = null, error: BCUiError, isCancelable : Boolean = false) {
        // isCancelable is passed on as clearLastBackStackEntry; every caller in this class passes
        // true.
        navigationRequestSource.raise(
            BottomSheetDialogNavigationRequest(
                title = title,
                model = error.toDialogModel(application) { dismissOverlayViews() },
                clearLastBackStackEntry = isCancelable
            )
        )
    }

    /**
     * Does nothing unless BlueBuy is enabled. On Android 12 (API S) and newer, Bluetooth
     * permission is asked for, and on older versions the location service; either success starts
     * the BLE scanner with the ssid, and refusals are ignored through the empty callbacks.
     */
    private fun requestBluetoothAccess(ssid : String?) {
        if (!settingsRepository.getConfig().enableBlueBuy) {
            return
        }

        // Throws when no Bluetooth provider is set.
        providerRepository.getBluetoothProvider()?.requestBluetooth(
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    providerRepository.getBluetoothProvider()?.requestBluetoothPermission({ onboardingService.startBleScanner(ssid) }, {})
                        ?: throw Exception("Bluetooth provider not set!")
                } else {
                    providerRepository.getLocationProvider()?.requestLocationService(success = { onboardingService.startBleScanner(ssid) }, error = {})
                        ?: throw Exception("Location provider not set!")
                }
            },
            {}
        ) ?: throw Exception("Bluetooth provider not set!")
    }

    /**
     * Starts a stored mCommerce request with the chosen account: the sheets close, the card change
     * is posted and currentCardId is set, then the request type picks a barcode request or code
     * handling.
     */
    private fun startMCommerceWithAccount(account: BCUiPayableAccount) {

        // Closes the account chooser or any other open sheet before the payment starts.
        navigationRequestSource.raise(DismissBottomSheets.INSTANCE)

        settingsRepository.getMCommerceData()?.let { mCommerceData ->
            notificationRepository.post(
                BCUiCardViewEventOnCardChanged(account.cardId)
            )
            currentCardId.accept(account.cardId)
            when(mCommerceData.requestType) {
                MCommerceData.RequestType.BARCODE_REQUEST -> {
                    // Example: price "12" gives 12, while "12.50" throws NumberFormatException and
                    // gives 0, as does a null price; the currency defaults to "EUR" and the
                    // merchant to an empty string.
                    val price = try {
                                    mCommerceData.price?.toInt() ?: 0
                                } catch(e: NumberFormatException) {
                                    0
                                }
                    val currency = Currency(mCommerceData.currencyCode ?: "EUR")
                    val merchant = mCommerceData.merchant ?: ""
                    val model = PaymentModel(
                                    amount = price,
                                    currency = currency,
                                    merchant = merchant
                                )
                    cardRepository.onMCommerceBarcodeRequest(model)
                }
                MCommerceData.RequestType.PAYMENT_REQUEST -> {
                    // A PAYMENT_REQUEST without a code stops here; otherwise the code is handled
                    // without a license id and outside the mini-app flow.
                    val code = mCommerceData.code ?: return@let
                    handleCode(code, null, false)
                }
                else -> {}
            }
        }
    }

    /**
     * Returned as the success callback for the camera permission, so the scanner starts only after
     * permission is granted.
     */
    private fun getOpenScanner(): () -> Unit {
        return {
            onboardingService.startCameraScanner()
        }
    }

    /**
     * Called by the view; it chooses the account flow by the number of payable accounts: none,
     * exactly one, or several through a chooser.
     */
    fun initMCommerce(activity: Activity) {
                // VAS requests were already handled as plain codes in init.
                if(settingsRepository.getMCommerceData()?.requestType == MCommerceData.RequestType.VAS_REQUEST) {
                    return
                }
                mCommerceStarted = false
                val mCommerceData = settingsRepository.getMCommerceData() ?: return
                // Disposing the old timer first keeps only one 15-minute clear pending per
                // request.
                mCommerceTimer?.dispose()
                mCommerceTimer = Observable.timer(15L, TimeUnit.MINUTES).subscribe {
                    settingsRepository.clearUrlScheme()
                }

                // Throws when no card provider is set.
                val payableAccounts = providerRepository.getCardProvider()?.payableAccounts
                    ?: throw Exception("Card provider not set!")
                when (payableAccounts.size) {
                    // Runs in a coroutine because shouldAutoStartOnboarding is awaited there. With
                    // auto-start, the first payable-accounts emission is awaited; take(1) means an
                    // empty first emission ends the wait without starting anything.
                    0 -> {
                        viewModelScope.launch {
                            if (cardRepository.shouldAutoStartOnboarding()) {
                                BCLog.d("MCOMMERCE", "Payableaccounts subscribe")
                                disposables.add(cardRepository.getPayableAccountsRx().take(1).subscribe {
                                    BCLog.d("MCOMMERCE", "Payableaccounts changed ${it.size}")
                                    if (it.isNotEmpty()) {
                                        BCLog.d("MCOMMERCE", "Payableaccounts Start mcommerce")
                                        startMCommerceWithAccount(it.first())
                                    }
                                })
                            } else {

                                // Without auto-start, existing cards that cannot pay get a dialog
                                // whose only button ends the calling app's request with
                                // ERROR_NO_ACTIVE_CARD. No cards at all gets a cancel button with
                                // that same error and an onboarding button.
                                val cards = BCTokenManager.Instance.get().getCards(null)
                                if (cards.isNotEmpty()) {
                                    val model = BCUiDialogModel(
                                        iconRes = R.drawable.bcui_ic_error,
                                        iconTintColorRes = R.color.privatra_blue,
                                        title =
                                            application.getCustomString(
                                                R.string.bcui_error_urlScheme_noPayableCards_title
                                            ),
                                        message =
                                            application.getCustomString(
                                                R.string.bcui_error_urlScheme_noPayableCards_message
                                            ),
                                        actions =
                                            listOf(
                                                ActionModel(
                                                    title = application.getString(R.string.bcui_button_close),
                                                    type = ActionModel.Type.PRIMARY
                                                ).apply {
                                                    action = {
                                                        mCommerceData.finishWithError(
                                                            activity,
                                                            MCommerceData.ERROR_NO_ACTIVE_CARD
                                                        )
                                                    }
                                                }
                                            )
                                    )
                                    messageRequestSource.raise(DialogRequest(model))
                                } else {
                                    val model = BCUiDialogModel(
                                        iconRes = R.drawable.bcui_ic_error,
                                        iconTintColorRes = R.color.privatra_blue,
                                        title =
                                            application.getCustomString(
                                                R.string.bcui_urlScheme_noCards_title
                                            ),
                                        message =
                                            application.getCustomString(
                                                R.string.bcui_urlScheme_noCards_message
                                            ),
                                        actions =
                                            listOf(
                                                application.getCancelButton {
                                                    mCommerceData.finishWithError(
                                                        activity,
                                                        MCommerceData.ERROR_NO_ACTIVE_CARD
                                                    )
                                                },
                                                ActionModel(
                                                    title = application.getString(R.string.bcui_urlScheme_button_startOnboarding_title),
                                                    type = ActionModel.Type.PRIMARY
                                                ).apply {
                                                    // The onboarding button first subscribes for the
                                                    // next payable accounts, then posts the onboarding
                                                    // event, so the first payable account can start the
                                                    // request once it exists.
                                                    action = {
                                                        BCLog.d("MCOMMERCE", "Payableaccounts subscribe")
                                                        disposables.add(cardRepository.getPayableAccountsRx().take(1).subscribe {
                                                            BCLog.d("MCOMMERCE", "Payableaccounts changed ${it.size}")
                                                            if (it.isNotEmpty()) {
                                                                BCLog.d("MCOMMERCE", "Payableaccounts Start mcommerce")
                                                                startMCommerceWithAccount(it.first())
                                                            }
                                                        })
                                                        notificationRepository.post(BCUiVasWebViewEventOnOnboarding.INSTANCE)
                                                    }
                                                }
                                            )
                                    )
                                    messageRequestSource.raise(DialogRequest(model))
                                }
                            }
                        }
                    }
                    // A single account starts at once; URL-scheme data is then set to be cleared
                    // when the app goes to the background.
                    1 -> {
                        settingsRepository.setClearUrlSchemeOnBackground(true)
                        startMCommerceWithAccount(payableAccounts.first())
                    }
                    else -> {
                        settingsRepository.setClearUrlSchemeOnBackground(true)

                        // With several accounts the user picks one in the chooser, listed in the
                        // same order; the picked account starts the request.
                        disposables.add(
                            notificationRepository
                                .getGenericChooserViewEvent()
                                .filter { it is GenericChooserViewEventOnSelected }
                                .take(1)
                                .subscribeIO {
                                    startMCommerceWithAccount(payableAccounts[(it as GenericChooserViewEventOnSelected).index])
                                }
                        )

                        // The chooser is shown only after the selection subscription is
                        // registered.
                        navigationRequestSource.raise(
                            GenericChooserNavigationRequest(
                                application.getString(R.string.bcui_blueBuy_accountchooserview_headline),
                                payableAccounts.map { it.toGenericChooserModel() }
                            )
                        )
                    }
                }
    }

    /**
     * A finished payment overlay resets the screen; the header icons open the scanner and the
     * settings; card and overlay buttons open their pages or ask before deleting the card.
     */
    private fun handleCardEvent(event: BCUiCardViewEvent) {
        when (event) {
            is BCUiCardViewEventOnReloadBarcode -> dismissOverlayViews()
            is BCUiCardViewEventOnScanClicked -> openScanner()
            is BCUiCardViewEventOnSettingsClicked -> viewModelScope.launch {
                // Settings are built from the card menu in a coroutine and raised once ready.
                navigationRequestSource.raise(SettingsNavigationRequest(cardRepository.createSettings(cardRepository.getCardMenu())))
            }
            is BCUiCardViewEventOnDeleteAccount -> openDeleteCardDialog(event.cardId)
            is BCUiCardViewEventOnCancelOnboarding -> openDeleteCardDialog(event.cardId)
            is BCUiCardViewEventOnLoadExternal -> openExternalBrowser(event.url)
            is BCUiCardViewEventOnLoadDeepLink -> openExternalBrowser(event.url)
            is BCUiCardViewEventOnLoadInternal -> openWebViewSheet(event.title, event.url)
            else -> {}
        }
    }

    /**
     * The scanner opens once the camera may be used; a refusal is shown as an error.
     */
    private fun openScanner() {
        // Throws when no camera provider is set; a refused permission shows the error in a
        // cancelable sheet.
        providerRepository.getCameraProvider()?.requestCameraPermission(getOpenScanner()) {
            openErrorSheet(error = it, isCancelable = true)
        } ?: throw Exception("Camera provider not set!")
    }

    /**
     * The same confirmation with the account-delete texts serves both deleting an account and
     * cancelling its onboarding.
     */
    private fun openDeleteCardDialog(cardId: String) {
        openDeleteCardDialog(
            cardId,
            application.getCustomString(R.string.bcui_account_delete_title),
            application.getCustomString(R.string.bcui_account_delete_message),
            application.getCustomString(R.string.bcui_account_delete_button_confirm),
        )
    }

    /**
     * A scanned code is handled like a URL-scheme code; the bluetooth button starts the BlueBuy
     * machine search; close and errors leave the scanner.
     */
    private fun handleScanEvent(event: BCUiScanViewEvent) {
        when (event) {
            is BCUiScanViewEventOnScan -> handleCode(event.code)
            is BCUiScanViewEventOnBluetoothButton -> requestBluetoothAccess(null)
            is BCUiScanViewEventOnClose -> navigationRequestSource.raise(BackNavigationRequest())
            is BCUiScanViewEventOnError -> {
                // Leaves the scanner before showing the error sheet.
                navigationRequestSource.raise(BackNavigationRequest())
                openErrorSheet(error = event.errorType, isCancelable = true)
            }
            else -> {}
        }
    }

    /**
     * A URL item opens its page in a sheet; the add-card item starts the onboarding.
     */
    private fun handleSettingsEvent(event: BCUiSettingsViewEvent) {
        when (event) {
            is BCUiSettingsViewEventOnLoad -> openWebViewSheet(event.title, event.url)
            is BCUiSettingsViewEventOnOnboardingClicked -> onboardingService.start()
            else -> {}
        }
    }

    /**
     * A closed sheet may have added, changed or paid with a card, so the cards are reloaded.
     */
    private fun handleBottomSheetEvent(event: BottomSheetViewEvent) {
        if (event is BottomSheetViewEventOnClose) {
            cardRepository.reloadCards()
        }
    }

    /**
     * A web page that closes itself closes its sheet; its errors replace it with an error dialog.
     */
    private fun handleWebViewEvent(event: BCUiWebViewEvent) {
        when (event) {
            is BCUiWebViewEventOnClose -> dismissOverlayViews()
            is BCUiWebViewEventOnError -> openErrorSheet(error = event.errorType, isCancelable = true)
            else -> {}
        }
    }

    /**
     * The VAS pages: closing closes the sheets, an error hides the footer, loaded and overlay pages
     * open in sheets, payments go through the mini app flow and the scanner opens on request.
     */
    private fun handleVasWebViewEvent(event: BCUiVasWebViewEvent) {
        when (event) {
            is BCUiVasWebViewEventOnClose -> dismissOverlayViews()
            is BCUiVasWebViewEventOnError -> isVasWebViewError.accept(true)
            is BCUiVasWebViewEventOnLoad ->
                if (event.loadExternal) openExternalBrowser(event.url) else openWebViewSheet(url = event.url, useVasWebView = true)
            is BCUiVasWebViewEventOnOverlayWebView -> {
                // The overlay gets a fresh VAS fragment built from the event options, loaded with
                // the URL before it is handed to the sheet.
                val model = BottomSheetModel(heightInPercent = event.heightInPercent, title = event.title)
                model.content = BCUiVasWebViewFragment.createInstance(event.options, false).apply { load(event.url) }
                navigationRequestSource.raise(BottomSheetNavigationRequest(model))
            }
            is BCUiVasWebViewEventOnPayment -> processMiniAppData(event.paymentParams, event.isOverlayWebView)
            is BCUiVasWebViewEventOnScanner -> openScanner()
            else -> {}
        }
    }

    /**
     * Nothing to do here: the BlueBuy screen shows its own results, and the card repository
     * reloads the cards on every BlueBuy event.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun handleBluebuyEvent(event: BCUiBluebuyViewEvent) {}

    /**
     * The current card's name, once, for the custom header.
     */
    fun getHeaderText(): Observable<String> =
        cardRepository.getCurrentCardHeader().map { it.value?.cardName.orEmpty() }.take(1)

    /**
     * Hands the merchant (card) name to the host's custom header.
     */
    fun setCustomHeaderMerchantName(name: String) {
        providerRepository.getCustomLayoutProvider()?.onMerchantNameChanged(name)
    }

    /**
     * Each of the three endings reports to the calling activity through the stored mCommerce data
     * (if any), clears the URL-scheme data and stops the 15-minute timer.
     */
    fun onMCommerceSuccess(activity: Activity, token: String, barcode: String) {
        settingsRepository.getMCommerceData()?.finishWithSuccess(activity, token, barcode)
        settingsRepository.clearUrlScheme()
        mCommerceTimer?.dispose()
    }

    fun onMCommerceError(activity: Activity, error: BCUiError) {
        // The UI error's message is wrapped in a BCTokenException for the calling app.
        settingsRepository.getMCommerceData()?.finishWithError(activity, BCTokenException(error.message))
        settingsRepository.clearUrlScheme()
        mCommerceTimer?.dispose()
    }

    fun cancelMCommerce(activity: Activity) {
        settingsRepository.getMCommerceData()?.finishWithCancel(activity)
        settingsRepository.clearUrlScheme()
        mCommerceTimer?.dispose()
    }

    /**
     * A null title or message becomes an empty string; errors use the error icon and an
     * ERROR-styled button, and continue also dismisses overlays and reloads the cards.
     */
    fun showResultDialog(title: String?, message: String?, isError: Boolean) {
        val model = BCUiDialogModel(
                iconRes = if (isError) R.drawable.bcui_ic_error else R.drawable.bcui_ic_success,
                title = title.orEmpty(),
                message = message.orEmpty(),
                actions = listOf(
                    ActionModel(
                        title = application.getString(R.string.bcui_button_continue),
                        type = if (isError) ActionModel.Type.ERROR else ActionModel.Type.PRIMARY,
                    ).apply {
                        action = {
                            dismissOverlayViews()
                        }
                    }
                )
            )
        messageRequestSource.raise(DialogRequest(model))
    }

    private fun openMiniAppWebView(url: String, title: String?, titleRes: Int,
                                   digitalProductAuthToken: String?) {
        // A null title becomes an empty string; the fragment loads the URL before the sheet is
        // raised.
        val model = BottomSheetModel(titleRes, title ?: "")
        val content = BCUiVasWebViewFragment.createInstance(
            overlayWebViewOptions = digitalProductAuthToken,
            openedFromMainVas = false
        )
        content.load(url)
        model.content = content
        navigationRequestSource.raise(BottomSheetNavigationRequest(model))
    }

    /**
     * Example: base URL B and retailer R give "B#?retailer=R"; it suspends while the card
     * repository supplies the base.
     */
    suspend fun getVasWebViewUrl(): String {
        return String.format("${cardRepository.getVasWebViewUrl()}#?retailer=%1\$s",
                settingsRepository.getRetailer())
    }

    /**
     * Disposes every subscription and the mCommerce timer before the base class cleanup.
     */
    override fun onCleared() {
        disposables.dispose()
        mCommerceTimer?.dispose()
        super.onCleared()
    }
}
