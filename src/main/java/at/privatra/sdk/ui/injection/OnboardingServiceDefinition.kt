package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.presentation.viewservices.onboarding.OnboardingServiceImpl
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds OnboardingServiceImpl. Besides repositories it takes ProgressService, so one service here
 * depends on another through the scope.
 */
internal class OnboardingServiceDefinition : Function2<Scope, ParametersHolder, OnboardingServiceImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): OnboardingServiceImpl {
    val context = p1.get<Context>(Context::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    val cardRepository = p1.get<CardRepository>(CardRepository::class, null, null)
    // ProgressService is requested by interface, so whatever the scope binds to it is injected
    // rather than a ProgressServiceImpl built here.
    val progressService = p1.get<ProgressService>(ProgressService::class, null, null)
    return OnboardingServiceImpl(context, notificationRepository, providerRepository, cardRepository, progressService)
  }
}
