/*
 * Builds the OnboardingServiceImpl single from the Application context and four other singles. If
 * the card repository does not exist yet, resolving CardRepository here first builds it and its
 * whole chain: token manager, settings, device service and more.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.presentation.viewservices.onboarding.OnboardingServiceImpl
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OnboardingServiceDefinition : Function2<Scope, ParametersHolder, OnboardingServiceImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): OnboardingServiceImpl {
    val context = scope.get<Context>(Context::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    val progressService = scope.get<ProgressService>(ProgressService::class)
    // Arguments go by position and must stay in step with OnboardingServiceImpl's constructor
    // order.
    return OnboardingServiceImpl(context, notificationRepository, providerRepository, cardRepository, progressService)
  }
}
