/*
 * Keeps the wallet's cards as a map of card models keyed by card id, published through an RxJava
 * relay, and drives their sync, current selection and payment flow. A sync is started by a reload
 * request or a restart trigger and runs one at a time under a mutex. It first shows the token
 * manager's offline cards, then the online cards, and then fetches barcodes card by card. Payment
 * changes go through updatePayment, which selects the paying card, locks the wallet state and
 * stores the card's payment state. Many changes mutate the shared map in place and reach
 * subscribers only when updateCardModels re-emits it, which it does only while the token manager
 * is unlocked.
 */
package at.privatra.sdk.ui.business.card

import android.content.Context
import android.os.CountDownTimer
import at.privatra.sdk.token.BCBarcode
import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCCardMenu
import at.privatra.sdk.token.BCCardMenuSection
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.token.BCCardState
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTokenQRCodeResponse
import at.privatra.sdk.token.BCUiSdkConfig
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiPayableAccount
import at.privatra.sdk.ui.business.models.BarcodeStateError
import at.privatra.sdk.ui.business.models.BarcodeStateLoaded
import at.privatra.sdk.ui.business.models.BarcodeStateLoading
import at.privatra.sdk.ui.business.models.BarcodeStateNotLoaded
import at.privatra.sdk.ui.business.models.CardCellModel
import at.privatra.sdk.ui.business.models.CardHeaderModel
import at.privatra.sdk.ui.business.models.CardModel
import at.privatra.sdk.ui.business.models.Currency
import at.privatra.sdk.ui.business.models.MCommerceData
import at.privatra.sdk.ui.business.models.PaymentModel
import at.privatra.sdk.ui.business.models.PaymentState
import at.privatra.sdk.ui.business.models.PaymentStateCancelled
import at.privatra.sdk.ui.business.models.PaymentStateConfirm
import at.privatra.sdk.ui.business.models.PaymentStateError
import at.privatra.sdk.ui.business.models.PaymentStateMerchantTokenCancelled
import at.privatra.sdk.ui.business.models.PaymentStateMerchantTokenConfirm
import at.privatra.sdk.ui.business.models.WalletState
import at.privatra.sdk.ui.business.models.WalletStateLocked
import at.privatra.sdk.ui.business.models.WalletStateUnlocked
import at.privatra.sdk.ui.business.models.toPayableAccount
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnConfirmPayment
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnLastCardDeleted
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnMerchantTokenStateUpdated
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnOnboardingCompleted
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnPaymentFailed
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnPaymentSuccessful
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceCancelled
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnOverlayMiniAppResult
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnUserConfirmationFinished
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnUserConfirmationRequired
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnVASMiniAppResult
import at.privatra.sdk.ui.features.card.BCUiCardViewEvent
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnOnboarding
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnBarcodeSyncCompleted
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnCardChanged
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnReloadBarcode
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnWarningClicked
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnOnlineBarcodeSyncCompleted
import at.privatra.sdk.ui.presentation.extensions.formatAmount
import at.privatra.sdk.ui.presentation.viewservices.device.DeviceService
import at.privatra.sdk.ui.presentation.viewservices.notification.NotificationService
import at.privatra.sdk.ui.utils.coroutines.awaitCallback
import at.privatra.sdk.ui.utils.rx.Nullable
import at.privatra.sdk.ui.utils.rx.subscribeIO
import at.privatra.sdk.ui.utils.rx.subscribeMain
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * Building an instance registers a payment callback on the token manager and subscribes to the
 * notification repository's pin, card view and bluebuy events. It also starts a refresh that
 * repeats every ten seconds.
 */
class CardRepositoryImpl(
    internal val context: Context,
    internal val tokenManager: BCTokenManager,
    internal val notificationRepository: NotificationRepository,
    internal val settingsRepository: SettingsRepository,
    private val notificationService: NotificationService,
    private val providerRepository: ProviderRepository,
    private val deviceService: DeviceService
) : CardRepository {

    /**
     * True until the first successful online fetch; syncCards uses it to leave the loading flag
     * set after that first fetch and to clear it after later ones.
     */
    private val initialLoadPending: AtomicBoolean = AtomicBoolean(true)
    /**
     * The card whose merchant token approval or cancellation is waiting for an answer. The timeout
     * reports an error only while it is set, and both onMerchantTokenStateUpdated and the timeout
     * clear it.
     */
    private var pendingMerchantTokenCardId: String? = null
    /**
     * Progress of the current sync, read as a flow by showWebView and shouldAutoStartOnboarding;
     * resetCardModels puts it back to NOT_STARTED.
     */
    internal val cardsSyncStatus: MutableStateFlow<CardsSyncStatus> = MutableStateFlow(CardsSyncStatus.NOT_STARTED)

    /**
     * Order of a successful sync: NOT_STARTED after a reset, OFFLINE_CARD once the cached cards or
     * their barcodes are in, then ONLINE_CARDS after the online fetch. ONLINE_CARDS_FAILED is used
     * when that fetch throws.
     */
    enum class CardsSyncStatus {
        NOT_STARTED,
        OFFLINE_CARD,
        ONLINE_CARDS,
        ONLINE_CARDS_FAILED
    }

    /**
     * Whether a sync is running; getCardModel passes it to the cell model only when the token
     * manager shows no default card.
     */
    private val cardsLoadingSubject: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Card models in display order, with one model under CardRepository.DEFAULT_CARD when there
     * are no cards. updateCards replaces the whole map. updateBarcode and model methods change it
     * in place, and subscribers see those changes only after updateCardModels re-emits the same
     * instance.
     */
    internal val cardModelsSubject: BehaviorRelay<MutableMap<String, CardModel>> = BehaviorRelay.createDefault(linkedMapOf())
    /**
     * Ids in map order. selectCard and syncCards read it with blockingFirst, which returns at once
     * because the relay always holds a value.
     */
    private val cardIdsObservable: Observable<List<String>> =
        cardModelsSubject.map { models: MutableMap<String, CardModel> -> models.keys.toList() }

    /**
     * Has no default value, so getCurrentCardId returns null and the header stream stays silent
     * until a card is first selected.
     */
    private val currentCardIdSubject: BehaviorRelay<String> = BehaviorRelay.create()

    /**
     * Starts at the index the token manager stored; selectCard pushes each new index, -1 when the
     * id is not in the list.
     */
    private val currentCardIndexSubject: BehaviorRelay<Int> = BehaviorRelay.createDefault(tokenManager.lastCardIndex)

    override fun getCurrentCardIdRx(): Observable<String> = currentCardIdSubject

    override fun getCurrentCardId(): String? = currentCardIdSubject.value

    /**
     * Emits only non-empty lists. An update in which no card can pay is dropped, so subscribers
     * keep the last non-empty list, unlike getPayableAccounts, which returns an empty list.
     */
    private val payableAccountsObservable: Observable<List<BCUiPayableAccount>> =
        cardModelsSubject.map { models: MutableMap<String, CardModel> ->
            models.values
                .filter { it.canPay() }
                .mapNotNull { it.card }
                .map { it.toPayableAccount() }
        }
        .filter { accounts: List<BCUiPayableAccount> -> accounts.isNotEmpty() }

    /**
     * WalletStateLocked carries the card id and whether user confirmation is still pending.
     * updatePayment and approveMerchantTokenPayment lock it; only resetCardModels sets it back to
     * unlocked.
     */
    private val walletStateSubject: BehaviorRelay<WalletState> = BehaviorRelay.createDefault(WalletStateUnlocked.INSTANCE)

    /**
     * Header of the current card, wrapped in Nullable because a relay cannot carry null; the value
     * is null when the current id has no model.
     */
    private val cardHeaderSubject: BehaviorRelay<Nullable<CardHeaderModel?>> = BehaviorRelay.createDefault(Nullable<CardHeaderModel?>(null))

    // one sync at a time, so that no card's barcode is requested twice and the older code shown
    private val syncMutex = Mutex()

    /**
     * Reload requests from reloadCards and from events; these sync without resetting the models.
     */
    private val reloadCardsSubject: PublishRelay<Unit> = PublishRelay.create()
    /**
     * Restart requests from pin events and barcode reloads. Each request resets all models at
     * once. It is also merged with reloadCardsSubject and debounced by 100 ms, so a burst of
     * requests starts a single sync after the reset.
     */
    private val cardsSyncTriggerSubject: PublishRelay<Unit> = PublishRelay.create()

    init {
        // Registered first so the token manager's payment callbacks reach this instance.
        setupPayment()

        // current card header
        run {
            // Pairs the current id with every map emission, so re-emitting the same map through
            // updateCardModels also rebuilds the header.
            val currentCardModel = Observable.combineLatest(
                currentCardIdSubject.distinctUntilChanged(),
                cardModelsSubject
            ) { cardId: String, models: MutableMap<String, CardModel> -> Nullable<CardModel?>(models[cardId]) }

            // Locking or unlocking the wallet rebuilds the header too; the result is published on
            // the main thread.
            Observable.combineLatest(
                getWalletState().distinctUntilChanged(),
                currentCardModel
            ) { walletState: WalletState, cardModel: Nullable<CardModel?> ->
                Nullable(cardModel.value?.getCardHeaderModel(context, walletState))
            }.subscribeMain { header ->
                cardHeaderSubject.accept(header)
            }
        }

        // restart the card sync from scratch
        cardsSyncTriggerSubject
            .subscribeIO { resetCardModels() }

        // sync cards on reload requests
        Observable.merge(reloadCardsSubject, cardsSyncTriggerSubject).debounce(100L, TimeUnit.MILLISECONDS)
            .subscribeIO { GlobalScope.launch { syncMutex.withLock { syncCards() } } }

        // refresh the card models every 10 seconds
        Observable.interval(0L, 10000L, TimeUnit.MILLISECONDS, Schedulers.io()).withLatestFrom(
            cardModelsSubject
        ) { _: Long, models: MutableMap<String, CardModel> -> models }
            .subscribeIO { models -> models.values.forEach { it.updateExpiryState() }; updateCardModels() }

        // Any pin view event restarts the sync from scratch.
        notificationRepository
            .pinViewEvent
            .subscribeIO { cardsSyncTriggerSubject.accept(Unit) }

        // The checks below are separate ifs, so one event could match more than one of them.
        notificationRepository
            .cardViewEvent
            .subscribeIO { event ->
                if (event is BCUICardViewEventOnOverlayMiniAppResult || event is BCUICardViewEventOnVASMiniAppResult) {
                    // A mini-app result can change the cards, so they are reloaded without a
                    // reset.
                    reloadCards()
                }
                // a page the user turns to becomes the current card; a reload fetches fresh barcodes
                if (event is BCUiCardViewEventOnCardChanged) selectCard(event.cardId)
                if (event is BCUiCardViewEventOnReloadBarcode) cardsSyncTriggerSubject.accept(Unit)
                // the header's warning icon shows or hides the current card's overlay, its hide button hides it
                if (event is BCUiCardViewEventOnWarningClicked) {
                    // Hands the event's forceHide flag to the current model. With no current card
                    // or model nothing changes, but the map is still re-emitted if the token
                    // manager is unlocked.
                    cardModelsSubject.value?.get(getCurrentCardId())?.toggleOverlay(event.forceHide)
                    updateCardModels()
                }
            }

        // Any bluebuy view event triggers a reload.
        notificationRepository
            .bluebuyViewEvent
            .subscribeIO { reloadCards() }

        notificationService.createNotificationChannel(context)
    }

    /**
     * Looks the card up by its card id, or by DEFAULT_CARD for a model without a card. An id with
     * no model makes the stream fail with an exception instead of emitting. distinctUntilChanged
     * drops re-emissions that yield an equal cell model.
     */
    override fun getCardModel(cardId: String): Observable<CardCellModel> =
        cardModelsSubject.map { cards: MutableMap<String, CardModel> ->
            cards.values
                .firstOrNull { (it.card?.id ?: CardRepository.DEFAULT_CARD) == cardId }
                ?.run {
                    // The loading flag is passed only when the token manager has no default card
                    // to show; otherwise the cell gets false.
                    val loading = if (!isDefaultCardAvailable()) cardsLoadingSubject.value ?: false else false
                    // The cell model also gets the card count, for example 3 for a map of three
                    // cards.
                    getCardCellModel(context, cards.size, loading)
                }
                ?: throw Exception("Card model for card with id $cardId not found!")
        }.distinctUntilChanged()

    override fun getCardIds(): Observable<List<String>> = cardIdsObservable

    /** The id of the card with the [reference] a pushed payment names. */
    internal fun cardIdOf(reference: String?): String? =
        cardModelsSubject.value?.values?.firstOrNull { it.card?.reference == reference }?.card?.id

    /** The card waiting for the payment [trxId] (its message id), else the current card. */
    internal fun cardIdOfPayment(trxId: String): String =
        cardModelsSubject.value?.entries?.firstOrNull { (it.value.paymentState as? PaymentStateConfirm)?.identifier == trxId.toLongOrNull() }?.key
            ?: getCurrentCardId() ?: ""

    /**
     * Null when the card, its payment state or a PaymentModel overlay is missing.
     */
    private fun findPaymentModel(cardId: String): PaymentModel? =
        cardModelsSubject.value?.get(cardId)?.paymentState?.paymentOverlayModel as? PaymentModel

    /**
     * Sets the current id and pushes its index. The index is stored in the token manager only for
     * real cards, so selecting the default card never overwrites the stored position. For example,
     * with ids [A, B, C], selecting C pushes 2 and stores 2.
     */
    private fun selectCard(cardId: String) {
        currentCardIdSubject.accept(cardId)
        // -1 when the id is not among the current ids; that value is pushed and, for a non-default
        // id, stored as well.
        val currentIndex = getCardIds().blockingFirst().indexOf(cardId)
        getCurrentCardIndexRx().accept(currentIndex)
        if (cardId != CardRepository.DEFAULT_CARD) {
            tokenManager.setCardIndex(currentIndex)
        }
    }

    /**
     * Picks the overlay or VAS result event from the stored mini-app data. It then clears that
     * data and the URL scheme, so a later cancelPayment finds no mini-app to answer.
     */
    internal fun showMiniAppResult(result: String) {
        val miniAppData = settingsRepository.miniAppData
        val event: BCUiCardViewEvent = if (miniAppData?.isOverlayWebView == true) {
            BCUICardViewEventOnOverlayMiniAppResult(result)
        } else {
            BCUICardViewEventOnVASMiniAppResult(result)
        }
        notificationRepository.post(event)
        settingsRepository.miniAppData = null
        settingsRepository.clearUrlScheme()
    }

    /**
     * True only when the SDK config enables the card header camera button and the current card's
     * model can pay. Without a config, a current card or a model, the answer is false.
     */
    @Throws(BCTokenException::class)
    override fun canPay(): Boolean {
        if (tokenManager.uiSdkConfig?.isCardHeaderCameraButton == true) {
            val cardModels = cardModelsSubject.value
            val cardId = getCurrentCardId() ?: ""
            return cardModels?.get(cardId)?.canPay() ?: false
        }
        return false
    }

    /**
     * Returns the given menu, or an empty one, with the provider's custom settings appended to its
     * wallet section. If there are custom settings but no wallet section, a section titled "-"
     * with an empty mutable list is made for them. An existing wallet section gets them only if
     * its items list is a MutableList.
     */
    override fun createSettings(menu: BCCardMenu?): BCCardMenu {
        val originalMenu = menu ?: BCCardMenu(null, null)
        val customSettings = providerRepository.settingsProvider?.customSettings

        // insert custom settings section if original section was not present
        val finalMenu =
            if (customSettings != null && originalMenu.walletSection == null) {
                BCCardMenu(
                    BCCardMenuSection("-", null, null, LinkedList()),
                    originalMenu.cardSection
                )
            } else {
                originalMenu
            }

        // inject custom settings
        customSettings?.apply { (finalMenu.walletSection?.items as? MutableList<BCCardMenuSectionItem>)?.addAll(this) }

        return finalMenu
    }

    /**
     * A failed menu request yields a menu with both sections null instead of throwing; the card
     * section is copied into a new list.
     */
    override suspend fun getCardMenu(): BCCardMenu {
        val cardMenu = try {
            awaitCallback<BCCardMenu> { tokenManager.requestCardMenus(it) }
        } catch (error: Exception) {
            BCCardMenu(null, null)
        }

        return BCCardMenu(
            cardMenu.walletSection,
            cardMenu.cardSection?.toList()
        )
    }

    /**
     * Acts only on a card in PaymentStateConfirm or PaymentStateMerchantTokenConfirm; other states
     * and unknown ids do nothing.
     */
    override fun cancelPayment(cardId: String) {
        val cardModel = cardModelsSubject.value?.get(cardId) ?: return
        val paymentState = cardModel.paymentState
        if (paymentState is PaymentStateConfirm) {
            (paymentState.paymentOverlayModel as? PaymentModel)
                ?.run { PaymentStateCancelled(this) }
                ?.run { updatePayment(cardId, this) }
            // With identifier Long.MIN_VALUE no request is sent; the current card's payment
            // model's cancelledAction runs instead. Any other identifier, including the
            // Long.MAX_VALUE from onMCommerceBarcodeRequest, takes the token manager branch.
            if (paymentState.identifier == Long.MIN_VALUE) {
                findPaymentModel(
                    getCurrentCardId() ?: throw Exception("No card selected!")
                )?.cancelledAction?.invoke()
            } else {
                // The cancellation request needs the card's online long code. Without a loaded
                // barcode nothing is sent, but the m-commerce and mini-app steps below still run.
                val barcode = (cardModel.barcodeState as? BarcodeStateLoaded)?.barcode?.onlineLongCode
                if (barcode != null) {
                    // Runs on a global coroutine and only logs failures, so the card shows the
                    // cancelled state whether or not the request succeeds.
                    GlobalScope.launch {
                        try {
                            awaitCallback<Boolean> { tokenManager.cancelPayment(paymentState.identifier, barcode, it) }
                        } catch (error: Exception) {
                            Timber.e(error)
                        }
                    }
                }

                // An open m-commerce request is told of the cancellation, and a waiting mini-app
                // gets its xCancel result.
                if (settingsRepository.mCommerceData != null) {
                    notificationRepository.post(BCUICardViewEventOnMCommerceCancelled.INSTANCE)
                }
                settingsRepository.miniAppData?.let { data ->
                    showMiniAppResult(data.xCancel)
                }
            }
        } else if (paymentState is PaymentStateMerchantTokenConfirm) {
            (paymentState.paymentOverlayModel as? PaymentModel)
                ?.run { PaymentStateMerchantTokenCancelled(this) }
                ?.run { updatePayment(cardId, this) }
            // Arms the timeout: without a merchant token state update, the card shows a timeout
            // error after 20 seconds.
            pendingMerchantTokenCardId = cardId
            merchantTokenPaymentTimer.start()
            GlobalScope.launch {
                try {
                    awaitCallback<Boolean> { tokenManager.cancelMerchantTokenRequest(paymentState.identifier, it) }
                } catch (error: Exception) {
                    Timber.e(error)
                }
            }
        }
    }

    /**
     * Shows a timeout error if a pending merchant token request gets no answer in time
     */
    private val merchantTokenPaymentTimer = object : CountDownTimer(20000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // noop
        }

        // Reports a timeout only if a merchant token request is still pending. The error model
        // uses Int.MIN_VALUE as its amount and the two timeout strings as header and footer text.
        override fun onFinish() {
            pendingMerchantTokenCardId?.let {
                val paymentErrorModel: PaymentModel = createPaymentModel(
                    amount = Int.MIN_VALUE,
                    currency = null,
                    notes = context.getString(R.string.bcui_merchantTokenRequest_timeout_footer),
                    merchantName = context.getString(R.string.bcui_merchantTokenRequest_timeout_header)
                )
                // updatePayment selects the card, locks the wallet without pending confirmation
                // and posts that user confirmation finished.
                updatePayment(it, PaymentStateError(paymentErrorModel, true))
                pendingMerchantTokenCardId = null
                sendNotificationOnPaymentFailed()
            }
        }
    }

    private fun setupPayment() {
        tokenManager.setPaymentCallback(CardPaymentCallback(this))
    }

    /**
     * The merchant token request was answered, so the timeout is stopped.
     */
    internal fun onMerchantTokenStateUpdated() {
        // Called when a merchant token request is answered; stopping the timer and clearing the
        // card id keeps a timeout error from replacing that answer.
        merchantTokenPaymentTimer.cancel()
        pendingMerchantTokenCardId = null
    }

    /**
     * Needs a card in PaymentStateMerchantTokenConfirm, otherwise it does nothing. The wallet is
     * locked on the card with no confirmation pending, and the 20-second timeout starts before the
     * approval request is sent.
     */
    internal fun approveMerchantTokenPayment(cardId: String) {
        val cardModel = cardModelsSubject.value?.get(cardId) ?: return
        val identifier = (cardModel.paymentState as? PaymentStateMerchantTokenConfirm)?.identifier ?: return
        walletStateSubject.accept(WalletStateLocked(cardId, false))
        pendingMerchantTokenCardId = cardId
        merchantTokenPaymentTimer.start()
        GlobalScope.launch {
            try {
                awaitCallback<Boolean> { tokenManager.approveMerchantTokenRequest(identifier, it) }
            } catch (error: Exception) {
                Timber.e(error)
            }
        }
    }

    /**
     * Runs on each restart trigger before the debounced sync starts. It returns the status to
     * NOT_STARTED, unlocks the wallet and resets every model while keeping the models in the map.
     */
    private fun resetCardModels() {
        cardsSyncStatus.value = CardsSyncStatus.NOT_STARTED
        walletStateSubject.accept(WalletStateUnlocked.INSTANCE)
        cardModelsSubject.value?.values?.forEach { it.reset() }
    }

    /**
     * Re-emits the same map instance so subscribers see in-place changes. While the token manager
     * is locked nothing is emitted, and the changes wait for the next call. The ten-second
     * interval in init calls it after refreshing each model's expiry state.
     */
    internal fun updateCardModels() {
        if (tokenManager.isUnlocked) {
            cardModelsSubject.value?.let { cardModelsSubject.accept(it) }
        }
    }

    /**
     * Tracking events carry the current card's contract id, which is null with no current card or
     * no card behind it.
     */
    internal fun sendNotificationOnMerchantTokenUpdated() {
        notificationRepository.post(
            BCUiTrackingEventOnMerchantTokenStateUpdated(getCurrentContractId())
        )
    }

    internal fun sendNotificationOnPaymentConfirmed() {
        notificationRepository.post(
            BCUiTrackingEventOnConfirmPayment(getCurrentContractId())
        )
    }

    /**
     * Success and failure also play a sound, named by the string passed, and vibrate the device.
     */
    internal fun sendNotificationOnPaymentSuccess() {
        notificationRepository.post(
            BCUiTrackingEventOnPaymentSuccessful(getCurrentContractId())
        )
        deviceService.playSound("YES")
        deviceService.vibrate()
    }

    /**
     * The system notification is scheduled only when the config enables it; an amount the currency
     * cannot format is sent as an empty string.
     */
    internal fun sendNotificationOnPaymentSuccess(paymentModel: PaymentModel) {
        if (settingsRepository.config.sendNotificationOnPaymentSuccess) {
            val amount = paymentModel.currency.formatAmount(paymentModel.amount) ?: ""
            notificationService.schedulePaymentSuccess(context, paymentModel.merchant, amount)
        }
    }

    internal fun sendNotificationOnPaymentFailed() {
        notificationRepository.post(
            BCUiTrackingEventOnPaymentFailed(getCurrentContractId())
        )
        deviceService.playSound("NO")
        deviceService.vibrate()
    }

    /**
     * Does nothing for an unknown card id.
     */
    internal fun approvePayment(cardId: String) {
        val cardModels = cardModelsSubject.value ?: return
        val cardModel = cardModels[cardId] ?: return

        val paymentState = cardModel.paymentState
        val identifier = (paymentState as? PaymentStateConfirm)?.identifier
        val barcode = (cardModel.barcodeState as? BarcodeStateLoaded)?.barcode?.onlineLongCode
        val mcommerce = settingsRepository.mCommerceData

        // A barcode-type m-commerce request is approved with its token and needs no payment
        // identifier. Otherwise approvePayment needs both a PaymentStateConfirm identifier and a
        // loaded barcode. If either is missing, nothing is sent.
        if (mcommerce != null && mcommerce.requestType == MCommerceData.RequestType.BARCODE_REQUEST) {
            // Needs both the m-commerce token and the card's loaded barcode; if either is null,
            // nothing is approved, even when the card has a confirm identifier.
            mcommerce.token?.let { token ->
                barcode?.let {
                    approveMCommerceBarcodeRequest(it, token)
                }
            }
        } else if (identifier != null && barcode != null) {
            // Sent on a global coroutine; a failure is only logged and leaves the card's payment
            // state as it is.
            GlobalScope.launch {
                try {
                    awaitCallback<Boolean> { tokenManager.approvePayment(identifier, barcode, 0, it) }
                } catch (error: Exception) {
                    Timber.e(error)
                }
            }
        }
    }

    /**
     * The result comes back through ApproveMCommerceBarcodeRequestCallback rather than through a
     * coroutine.
     */
    private fun approveMCommerceBarcodeRequest(barcode: String, token: String) {
        tokenManager.approvePayment(barcode, token, ApproveMCommerceBarcodeRequestCallback(this))
    }

    /**
     * Shows the m-commerce request as a confirm state on the current card with identifier
     * Long.MAX_VALUE; confirming runs PaymentConfirmAction for that card. Throws when no card is
     * selected.
     */
    override fun onMCommerceBarcodeRequest(paymentModel: PaymentModel) {
        val cardId = getCurrentCardId() ?: throw Exception("No card selected!")
        updatePayment(
            cardId,
            PaymentStateConfirm(
                createPaymentModel(
                    amount = paymentModel.amount,
                    currency = paymentModel.currency.currencyCode,
                    currencySymbol = paymentModel.currency.currencySymbol,
                    merchantName = paymentModel.merchant,
                    action = PaymentConfirmAction(this, cardId)
                ),
                Long.MAX_VALUE
            )
        )
    }

    /**
     * [notes] is the text shown under the merchant (or the error text), [paymentHeading] the
     * overlay's heading; [action] runs when the user confirms.
     */
    internal fun createPaymentModel(
        amount: Int,
        currency: String?,
        notes: String? = null,
        merchantName: String?,
        paymentHeading: String? = null,
        currencySymbol: String? = null,
        action: (() -> Unit)? = null
    ): PaymentModel {
        // A null currency becomes "EUR" and a null merchant an empty string; cancelledAction is
        // always null in models built here.
        return PaymentModel(
            amount,
            Currency(currency ?: "EUR", currencySymbol),
            merchantName ?: "",
            error = notes,
            headerMessage = paymentHeading,
            confirmedAction = action,
            cancelledAction = null
        )
    }

    /**
     * Selects the card, locks the wallet on it and tells the card view whether user confirmation
     * is required or finished. It is required for PaymentStateConfirm and
     * PaymentStateMerchantTokenConfirm, and finished for any other state.
     */
    internal fun updatePayment(cardId: String, paymentState: PaymentState) {
        // select paying card
        selectCard(cardId)

        // lock card switching
        val paymentInProgress =
            paymentState is PaymentStateConfirm || paymentState is PaymentStateMerchantTokenConfirm
        // The wallet stays locked even after a final state such as an error or a cancellation.
        walletStateSubject.accept(WalletStateLocked(cardId, paymentInProgress))
        if (!paymentInProgress) {
            notificationRepository.post(BCUICardViewEventOnUserConfirmationFinished.INSTANCE)
        } else {
            notificationRepository.post(BCUICardViewEventOnUserConfirmationRequired.INSTANCE)
        }

        // update payment data on card model
        GlobalScope.launch {
            cardModelsSubject.value?.get(cardId)?.paymentState = paymentState
            updateCardModels()
        }
    }

    /**
     * Runs under syncMutex from the debounced trigger. Offline cards are shown first and their
     * barcodes fetched; then the online list replaces them. Onboarding and deletion events come
     * from comparing the two lists.
     */
    private suspend fun syncCards() {
        cardsLoadingSubject.accept(true)
        var offlineCards: List<BCCard> = emptyList()
        try {
            // If this throws, offlineCards stays empty, and the online step treats that as having
            // had no cards before.
            offlineCards = tokenManager.offlineCards.toList()
            updateCards(offlineCards, null)
            cardsSyncStatus.value = CardsSyncStatus.OFFLINE_CARD
        } catch (error: Exception) {
            Timber.e(error)
        }

        try {
            val onlineCards = awaitCallback<List<BCCard>> { tokenManager.getCards(it) }.toList()
            for (card in onlineCards) {
                // With no offline cards, each active or suspended online card counts as just
                // onboarded and skips the transition check below.
                if (offlineCards.isEmpty() && (card.isActive || card.state == BCCardState.SUSPENDED)) {
                    notificationRepository.post(BCUiTrackingEventOnOnboardingCompleted(card.contractId))
                    continue
                }
                val cardModels = cardModelsSubject.value
                if (cardModels != null) {
                    // Otherwise an event is posted only when a card that was known as inactive is
                    // now active.
                    val previousCard = cardModels.values.map { it.card }.firstOrNull { it?.id == card.id }
                    if (previousCard != null && !previousCard.isActive && card.isActive) {
                        notificationRepository.post(BCUiTrackingEventOnOnboardingCompleted(card.contractId))
                    }
                }
            }
            // All cards are gone online while some were cached, so the last card counts as
            // deleted.
            if (onlineCards.isEmpty() && offlineCards.isNotEmpty()) {
                notificationRepository.post(BCUiTrackingEventOnLastCardDeleted.INSTANCE)
            }

            // a newly added card gets selected
            val newCardId = onlineCards.firstOrNull { cardModelsSubject.value?.containsKey(it.id) == false }?.id

            // if the selected card is gone, the card before it gets selected
            val fallbackCardId: String? = if (onlineCards.isEmpty()) {
                // No online cards means the default card, which updateCards creates, gets
                // selected.
                CardRepository.DEFAULT_CARD
            } else if (getCurrentCardId() != null && getCurrentCardId() != CardRepository.DEFAULT_CARD
                && onlineCards.none { it.id == getCurrentCardId() }
            ) {
                // Example: with ids [A, B, C], B current and online [A, C], the index is 1 - 1 =
                // 0, so A is selected. With A current, -1 is coerced to 0, the first online card.
                val previousIndex = getCardIds().blockingFirst().indexOf(getCurrentCardId()) - 1
                onlineCards[previousIndex.coerceIn(0, onlineCards.lastIndex)].id
            } else {
                null
            }

            // the loading state is kept after the first sync
            if (!initialLoadPending.getAndSet(false)) {
                // Reached only from the second successful fetch on; after the first one, the flag
                // set at the start of this sync stays true.
                cardsLoadingSubject.accept(false)
            }
            // A newly added card wins over the fallback; with neither, the current selection
            // stays.
            updateCards(onlineCards, newCardId ?: fallbackCardId)
            cardsSyncStatus.value = CardsSyncStatus.ONLINE_CARDS
            // Posted after updateCards returns, which is after the barcode requests for all active
            // cards.
            notificationRepository.post(BCUiCardViewEventOnOnlineBarcodeSyncCompleted.INSTANCE)
            return
        } catch (error: Exception) {
            Timber.e(error)
            // After an online failure the loading flag is cleared. Cached cards stay if there were
            // any; otherwise the default card is shown.
            cardsLoadingSubject.accept(false)
            if (offlineCards.isEmpty()) {
                updateCards(emptyList(), null)
            }
        }
        // Reached only when the online fetch threw; success returns above.
        cardsSyncStatus.value = CardsSyncStatus.ONLINE_CARDS_FAILED
    }

    /**
     * Builds a new map in the order of cards and drops models whose ids are no longer listed. It
     * emits the map whether or not the token manager is unlocked, selects selectedCardId if given,
     * and then fetches missing barcodes. It returns only after those requests finish.
     */
    private suspend fun updateCards(cards: List<BCCard?>, selectedCardId: String?) {
        // without cards a single default card is shown
        val cardList = if (cards.isEmpty()) cards.toMutableList().apply { add(null) } else cards
        val cardModels = cardList.map { card ->
            val id = card?.id ?: CardRepository.DEFAULT_CARD
            // Merging into the existing model keeps its barcode and payment state across syncs.
            // Ids absent from the previous map start from a fresh CardModel; either way the card's
            // overlay decides whether it shows.
            val model = (cardModelsSubject.value?.get(id) ?: CardModel(null)).mergeWithCard(card)
            id to model
        }.toMap()
        // Copied into a LinkedHashMap so the relay holds a mutable map that keeps card order for
        // later updateBarcode puts.
        cardModelsSubject.accept(LinkedHashMap(cardModels))
        if (selectedCardId != null) {
            selectCard(selectedCardId)
        }
        syncBarcodes()
    }

    /**
     * Fetches barcodes one card at a time, only for active cards in the NotLoaded or Error state.
     * A NotLoaded card is marked Loading first, while an Error card keeps Error until the answer
     * arrives. Each result, or null on failure, is merged in place, and the map is emitted once at
     * the end.
     */
    private suspend fun syncBarcodes() {
        val cardModels = cardModelsSubject.value?.values
        if (cardModels != null) {
            for (model in cardModels) {
                val card = model.card
                if ((model.barcodeState != BarcodeStateNotLoaded.INSTANCE && model.barcodeState != BarcodeStateError.INSTANCE)
                    || card == null || !card.isActive
                ) {
                    continue
                }
                if (model.barcodeState == BarcodeStateNotLoaded.INSTANCE) {
                    model.barcodeState = BarcodeStateLoading.INSTANCE
                }
                try {
                    val cardId = card.id
                    val barcode = awaitCallback(BarcodeRequestFunction(this, model))
                    updateBarcode(cardId, barcode)
                } catch (error: Exception) {
                    updateBarcode(card.id, null)
                }
            }
        }
        // Still NOT_STARTED only if no earlier step of this sync set the status. The offline
        // updateCards runs before syncCards sets OFFLINE_CARD, so the barcode-sync event is posted
        // at most once after each reset.
        if (cardsSyncStatus.value == CardsSyncStatus.NOT_STARTED) {
            cardsSyncStatus.value = CardsSyncStatus.OFFLINE_CARD
            notificationRepository.post(BCUiCardViewEventOnBarcodeSyncCompleted.INSTANCE)
        }
        updateCardModels()
    }

    /**
     * Replaces the card's model in the map without emitting; callers emit later through
     * updateCardModels. An unknown id is ignored.
     */
    internal fun updateBarcode(cardId: String, barcode: BCBarcode?) {
        val model = cardModelsSubject.value?.get(cardId) ?: return
        cardModelsSubject.value?.put(cardId, model.mergeWithBarcode(barcode))
    }

    /**
     * The provider's onboarding parameter is appended unchanged to the URL; any failure returns
     * null.
     */
    override suspend fun getOnboardingUrl(): String? =
        try {
            val onboardingParam = providerRepository.customOnboardingProvider?.customOnboardingUrlParam ?: ""
            awaitCallback<String> { tokenManager.getNewCardUrl(it) } + onboardingParam
        } catch (error: Exception) {
            null
        }

    override suspend fun showWebView() {
        // decided once the online cards are loaded (the cached cards come first)
        if (OnboardingCheckFlow(OnboardingFilterFlow(cardsSyncStatus), this).first()) {
            notificationRepository.post(BCUiCardViewEventOnOnboarding())
        }
    }

    /**
     * Any failure returns an empty string.
     */
    override suspend fun getVasWebViewUrl(): String =
        try {
            awaitCallback<String> { tokenManager.getBottomSheetWebViewUrl(it) }
        } catch (error: Exception) {
            ""
        }

    /**
     * Only a loaded barcode's online long code; null while loading, on error, or without a current
     * card.
     */
    override fun getCurrentBarcode(): String? {
        val barcodeState = cardModelsSubject.value?.get(getCurrentCardId())?.barcodeState
        return (barcodeState as? BarcodeStateLoaded)?.barcode?.onlineLongCode
    }

    override fun getCurrentContractId(): String? =
        cardModelsSubject.value?.get(getCurrentCardId())?.card?.contractId

    /**
     * Debounced together with restart triggers, so calls within 100 ms start one sync.
     */
    override fun reloadCards() {
        reloadCardsSubject.accept(Unit)
    }

    /**
     * Null whenever canPay is false, including when the config has the camera button off.
     */
    @Throws(BCTokenException::class)
    override fun getCurrentPayableAccount(): BCUiPayableAccount? {
        if (!canPay()) {
            return null
        }
        val cardModels = cardModelsSubject.value
        val cardId = getCurrentCardId() ?: ""
        return cardModels?.get(cardId)?.card?.toPayableAccount()
    }

    /**
     * Unlike getPayableAccountsRx, returns an empty list when no card can pay or no models exist.
     */
    override fun getPayableAccounts(): List<BCUiPayableAccount> =
        cardModelsSubject.value
            ?.values
            ?.filter { it.canPay() }
            ?.mapNotNull { it.card }
            ?.map { it.toPayableAccount() }
            ?: emptyList()

    override fun getPayableAccountsRx(): Observable<List<BCUiPayableAccount>> =
        payableAccountsObservable

    override fun isDefaultCardAvailable(): Boolean = tokenManager.isShowDefaultCard

    override fun getWalletState(): Observable<WalletState> = walletStateSubject

    override fun getCurrentCardHeader(): Observable<Nullable<CardHeaderModel?>> = cardHeaderSubject

    /**
     * Reads the index stored in the token manager, which selectCard leaves alone for the default
     * card, so it can differ from getCurrentCardIndexRx.
     */
    override fun getCurrentCardIndex(): Int {
        return tokenManager.lastCardIndex
    }

    override fun getCurrentCardIndexRx(): BehaviorRelay<Int> = currentCardIndexSubject

    /**
     * Unknown ids return at once; a failed removal throws from awaitCallback and skips the reload.
     */
    override suspend fun removeCard(cardId: String) {
        val cardModel = cardModelsSubject.value?.get(cardId) ?: return

        awaitCallback<Boolean> { tokenManager.removeCard(cardModel.card?.reference, it) }
        reloadCards()
    }

    /**
     * Without an SDK config the VAS view is shown.
     */
    override fun showVasWebView(): Boolean {
        val config = tokenManager.uiSdkConfig
        return config == null || config.isVasView
    }

    override fun getAppType(): BCUiSdkConfig.AppType = BCUiSdkConfig.AppType.MERCHANT_SCAN

    /**
     * Reselects the stored index only when it lies within the current ids; for example, index 3
     * with three ids is ignored.
     */
    override fun resetCurrentCardIndex() {
        val ids = getCardIds().blockingFirst()
        if (ids.isNotEmpty()) {
            val lastCardIndex = tokenManager.lastCardIndex
            if (lastCardIndex >= 0 && lastCardIndex < ids.size) {
                selectCard(ids[lastCardIndex])
            }
        }
    }

    /**
     * Runs on a global coroutine and passes a null app license id as an empty string. On failure
     * the error is logged and onResult is never called.
     */
    override fun handleCode(cardId: String, code: String, appLicenseId: String?, onResult: (BCTokenQRCodeResponse) -> Unit) {
        GlobalScope.launch {
            try {
                onResult(processQrCode(cardId, code, appLicenseId ?: ""))
            } catch (error: Exception) {
                Timber.e(error)
            }
        }
    }

    /**
     * The reference is null when the card id has no model or its model has no card.
     */
    override suspend fun processQrCode(cardId: String, qrCode: String, additionalData: String): BCTokenQRCodeResponse {
        val reference = cardModelsSubject.value?.get(cardId)?.card?.reference
        // The code goes with the current card (none for the default card). A null response throws.
        return awaitCallback<BCTokenQRCodeResponse?> {
            tokenManager.postQRCode(qrCode, reference, it)
        } ?: throw Exception("INVALID DATA: No card found with given cardId or no valid barcode found or the barcode is expired.")
    }

    /**
     * Suspends until the status leaves NOT_STARTED, then answers from that first status.
     * OFFLINE_CARD gives true, ONLINE_CARDS gives true only with no card ids, and
     * ONLINE_CARDS_FAILED gives false.
     */
    override suspend fun shouldAutoStartOnboarding(): Boolean =
        cardsSyncStatus
            .filter { it != CardsSyncStatus.NOT_STARTED }
            .map {
                val hasCards = getCardIds().blockingFirst().isNotEmpty()
                it == CardsSyncStatus.OFFLINE_CARD || (it == CardsSyncStatus.ONLINE_CARDS && !hasCards)
            }
            .first()
}
