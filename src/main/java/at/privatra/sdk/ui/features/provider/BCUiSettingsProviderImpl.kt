/*
 * Builds the settings menu for the card view fresh on each call of getCustomSettings(), from the
 * PIN lock state, the config flags and the values in UserRepository and CardRepository. Items go
 * in a fixed order: legal link, the toggles and change-PIN action shown only while unlocked, the
 * add-default-card action, any extra items set from outside, and the reset action last. Each
 * item's customActionBlock flips a UserRepository flag or posts an event through
 * NotificationRepository. Turning biometrics on adds foreground and PIN-view subscriptions to a
 * CompositeDisposable, which dispose() ends and the next getCustomSettings() call replaces.
 */
package at.privatra.sdk.ui.features.provider

import android.content.Context
import at.privatra.sdk.token.BCCardMenuItemType
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.payment.BCUiPaymentViewEventOnOpenPinView
import at.privatra.sdk.ui.features.payment.BCUiPaymentViewEventOnSdkResetClicked
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnCheckFailed
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnCheckSucceeded
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnClosePinView
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnErrorClicked
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinPolicyFetchClicked
import at.privatra.sdk.ui.features.settings.BCUiSettingsViewEventOnOnboardingClicked
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.presentation.extensions.getResourceUriString
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import at.privatra.sdk.ui.utils.rx.subscribeIO
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Acts both as the settings provider and as a Disposable, so a holder can end any biometrics check
 * still waiting for a PIN result.
 */
internal class BCUiSettingsProviderImpl(
    private val context: Context,
    private val notificationRepository: NotificationRepository,
    private val userRepository: UserRepository,
    private val pinRepository: PinRepository,
    private val lifecycleObserver: LifecycleObserver,
    private val cardRepository: CardRepository,
    private val settingsRepository: SettingsRepository,
) : BCUiSettingsProvider, Disposable {
    /**
     * A var because getCustomSettings() replaces it after dispose(); RxJava's CompositeDisposable
     * disposes anything added once it is disposed, so a biometrics check would end before it
     * started.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Appended after the add-default-card action and before the reset action; null or an empty
     * list adds nothing.
     */
    internal var additionalSettingItems: List<BCCardMenuSectionItem>? = null

    override fun dispose() {
        disposables.dispose()
    }

    override fun isDisposed(): Boolean {
        return disposables.isDisposed
    }

    override fun getCustomSettings(): List<BCCardMenuSectionItem> {
        // Makes a new composite once the old one is disposed, so that subscriptions added by this
        // call's actions stay alive.
        if (isDisposed()) {
            disposables = CompositeDisposable()
        }

        // blockingFirst() blocks the calling thread until isLocked emits its first value; the lock
        // state is read once here and fixed in the list built below.
        val isUnlocked = !pinRepository.isLocked.blockingFirst()
        val settingItems = mutableListOf<BCCardMenuSectionItem>()

        // The legal item needs both the config flag and a non-null privacyUrl; its URL type
        // carries the link in the second argument.
        if (settingsRepository.config.enableLegalPage) {
            BCTokenManager.Instance.get().privacyUrl?.let { url ->
                settingItems.add(
                    BCCardMenuSectionItem(
                        context.getResourceUriString(R.drawable.bcui_ic_legal),
                        url,
                        context.getCustomString(R.string.bcui_legal_title),
                        null,
                        BCCardMenuItemType.URL,
                        false,
                    ),
                )
            }
        }

        // When locked, only the legal link, the extra items and the reset action remain, because
        // the default-card check below also requires the unlocked state.
        if (isUnlocked) {
            // The toggle's initial state comes from useBiometrics at build time.
            if (pinRepository.isBiometricsAvailable && userRepository.pinVerificationEnabled) {
                BCCardMenuSectionItem(
                    context.getResourceUriString(R.drawable.bcui_ic_biometrics),
                    null,
                    context.getString(R.string.bcui_settings_biometrics),
                    null,
                    BCCardMenuItemType.TOGGLE,
                    userRepository.useBiometrics,
                ).apply {
                    // Turning biometrics off takes effect at once; turning it on only opens the
                    // PIN view and starts a PIN check, and this block never sets useBiometrics to
                    // true.
                    customActionBlock = {
                        if (userRepository.useBiometrics) {
                            userRepository.useBiometrics = false
                            // Finds the item by its displayed title in the list this call returns,
                            // so the visible toggle in that list flips back to off.
                            val settingsItem = settingItems
                                .firstOrNull { it.displayTitle == context.getString(R.string.bcui_settings_biometrics) }
                            settingsItem?.apply { toggleEnabled = false }
                        } else {
                            notificationRepository.post(BCUiPaymentViewEventOnOpenPinView(false, true))
                            disposables.add(
                                lifecycleObserver.isForeground().filter { it }.subscribeIO {
                                    pinRepository.verifyPin(context.getString(R.string.bcui_settings_biometrics_enable_reason))
                                }
                            )
                            // Listens to PIN view events until one of the ending events below
                            // arrives.
                            disposables.add(
                                notificationRepository.pinViewEvent.subscribeIO {
                                    // Success, failure, an error click or a PIN policy fetch all
                                    // close the PIN view and end this check's two subscriptions;
                                    // other events are ignored.
                                    when (it) {
                                        is BCUiPinViewEventOnCheckSucceeded,
                                        is BCUiPinViewEventOnCheckFailed,
                                        is BCUiPinViewEventOnErrorClicked -> {
                                            notificationRepository.post(BCUiPinViewEventOnClosePinView())
                                            // clear() disposes both subscriptions but leaves the
                                            // composite usable, so a later toggle tap can start a
                                            // new check.
                                            disposables.clear()
                                        }
                                        is BCUiPinViewEventOnPinPolicyFetchClicked -> {
                                            notificationRepository.post(BCUiPinViewEventOnClosePinView())
                                            disposables.clear()
                                        }
                                        else -> {
                                            // Do nothing
                                        }
                                    }
                                }
                            )
                        }
                    }
                }.let {
                    settingItems.add(it)
                }
            }

            // The sound toggle inverts the stored flag on each tap; its shown state is the value
            // read when the list was built.
            BCCardMenuSectionItem(
                context.getResourceUriString(R.drawable.bcui_ic_sound),
                null,
                context.getString(R.string.bcui_settings_sound),
                null,
                BCCardMenuItemType.TOGGLE,
                userRepository.canPlaySound,
            ).apply {
                customActionBlock = {
                    userRepository.canPlaySound = !userRepository.canPlaySound
                }
            }.let { settingItems.add(it) }

            BCCardMenuSectionItem(
                context.getResourceUriString(R.drawable.bcui_ic_vibration),
                null,
                context.getString(R.string.bcui_settings_vibrate),
                null,
                BCCardMenuItemType.TOGGLE,
                userRepository.canVibrate,
            ).apply {
                customActionBlock = {
                    userRepository.canVibrate = !userRepository.canVibrate
                }
            }.let { settingItems.add(it) }

            // Changing the PIN is offered only when PIN verification is enabled; the action only
            // posts an event to open the PIN view in change mode.
            if (userRepository.pinVerificationEnabled) {
                BCCardMenuSectionItem(
                    context.getResourceUriString(R.drawable.bcui_ic_change_pin),
                    null,
                    context.getString(R.string.bcui_settings_changePin),
                    null,
                    BCCardMenuItemType.CUSTOM_ACTION,
                    false,
                ).apply {
                    customActionBlock = {
                        notificationRepository.post(BCUiPaymentViewEventOnOpenPinView(changePin = true))
                    }
                }.let {
                    settingItems.add(it)
                }
            }
        }

        // Offered only while unlocked, when the default card is available but not added yet
        val canAddDefaultCard =
            !pinRepository.isLocked.blockingFirst() && !cardRepository.getCardIds().blockingFirst().contains(CardRepository.DEFAULT_CARD) &&
                    cardRepository.isDefaultCardAvailable()
        // For example, when unlocked with card IDs that lack DEFAULT_CARD and
        // isDefaultCardAvailable() true, the action is added; if the IDs already contain
        // DEFAULT_CARD, it is not.
        if (canAddDefaultCard) {
            BCCardMenuSectionItem(
                context.getResourceUriString(R.drawable.bcui_ic_credit_card),
                null,
                context.getCustomString(R.string.bcui_cardcell_default_additionalcard_button),
                null,
                BCCardMenuItemType.CUSTOM_ACTION,
                false,
            ).apply {
                customActionBlock = {
                    notificationRepository.post(BCUiSettingsViewEventOnOnboardingClicked.INSTANCE)
                }
            }.let {
                settingItems.add(it)
            }
        }

        additionalSettingItems?.let { settingItems.addAll(it) }

        // The reset action is added in every case, locked or not, and always comes last, typed as
        // a warning action.
        BCCardMenuSectionItem(
            context.getResourceUriString(R.drawable.bcui_ic_reset),
            null,
            context.getCustomString(R.string.bcui_settings_resetApp),
            null,
            BCCardMenuItemType.CUSTOM_ACTION_WARNING,
            false,
        ).apply {
            customActionBlock = {
                notificationRepository.post(BCUiPaymentViewEventOnSdkResetClicked.INSTANCE)
            }
        }.let {
            settingItems.add(it)
        }

        // Returns the mutable list under the read-only List type; the biometrics action still
        // looks up its items from it after it is returned.
        return settingItems
    }
}
