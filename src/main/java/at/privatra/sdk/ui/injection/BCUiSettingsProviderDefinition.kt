package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.provider.BCUiSettingsProviderImpl
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition body that builds BCUiSettingsProviderImpl from seven scope lookups taken in
 * constructor order.
 */
internal class BCUiSettingsProviderDefinition : Function2<Scope, ParametersHolder, BCUiSettingsProviderImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiSettingsProviderImpl {
    // Each lookup passes no qualifier and no parameters, so the unqualified definition for the
    // type is used; if none exists Koin throws and nothing is built.
    val context = p1.get<Context>(Context::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val userRepository = p1.get<UserRepository>(UserRepository::class, null, null)
    val pinRepository = p1.get<PinRepository>(PinRepository::class, null, null)
    val lifecycleObserver = p1.get<LifecycleObserver>(LifecycleObserver::class, null, null)
    val cardRepository = p1.get<CardRepository>(CardRepository::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    return BCUiSettingsProviderImpl(context, notificationRepository, userRepository, pinRepository, lifecycleObserver, cardRepository, settingsRepository)
  }
}
