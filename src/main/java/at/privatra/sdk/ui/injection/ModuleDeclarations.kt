/*
 * Fills four Koin module declarations with the SDK's definitions. A single is built on its first
 * lookup and then shared for the life of the Koin. With bind, that instance also answers to the
 * interface, not only to the implementation type its definition returns. A factory builds a new
 * object on each lookup, and those that destructure a Fragment need it passed with parametersOf.
 * Definitions resolve their dependencies only when they run, so entry order is free, but every
 * type they ask for must be declared in one of the four modules. UserRepositoryDefinition finds
 * the SharedPreferences entry by type.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import androidx.fragment.app.Fragment
import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.bluebuy.BlueBuyRepository
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.provider.BCUiCardProvider
import at.privatra.sdk.ui.features.provider.BCUiLoadingViewProvider
import at.privatra.sdk.ui.features.provider.BCUiSettingsProvider
import at.privatra.sdk.ui.presentation.viewservices.device.DeviceService
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserverImpl
import at.privatra.sdk.ui.presentation.viewservices.locale.LocaleProvider
import at.privatra.sdk.ui.presentation.viewservices.location.LocationService
import at.privatra.sdk.ui.presentation.viewservices.message.MessageService
import at.privatra.sdk.ui.presentation.viewservices.message.MessageServiceImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationServiceImpl
import at.privatra.sdk.ui.presentation.viewservices.notification.NotificationService
import at.privatra.sdk.ui.presentation.viewservices.onboarding.OnboardingService
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionServiceImpl
import at.privatra.sdk.ui.presentation.viewservices.pin.PinService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.presentation.viewservices.review.ReviewService
import at.privatra.sdk.ui.presentation.viewservices.statusbar.StatusBarColorManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.ModuleDeclaration
import org.koin.dsl.bind

// The four declarations InjectionModules assembles. Each <Type>Definition builds that type's
// implementation; each is bound to the interface its consumers ask for.

/** View services; the ones that act on a screen are factories taking the fragment (parametersOf). */
internal val ServiceModuleDeclaration: ModuleDeclaration = {
    single(definition = ProgressServiceDefinition()) bind ProgressService::class
    single(definition = ReviewServiceDefinition()) bind ReviewService::class
    single(definition = NotificationServiceDefinition()) bind NotificationService::class
    single(definition = LocationServiceDefinition()) bind LocationService::class
    single(definition = DeviceServiceDefinition()) bind DeviceService::class
    single(definition = OnboardingServiceDefinition()) bind OnboardingService::class
    single(definition = PinServiceDefinition()) bind PinService::class
    single<LifecycleObserver> { LifecycleObserverImpl(androidContext()) }
    factory<NavigationService> { (fragment: Fragment) -> NavigationServiceImpl(fragment, get()) }
    factory<MessageService> { (fragment: Fragment) -> MessageServiceImpl(fragment) }
    factory<PermissionService> { (fragment: Fragment) -> PermissionServiceImpl(fragment) }
    factory { (fragment: Fragment) -> StatusBarColorManager(fragment.requireActivity(), get()) }
    factory { (fragment: Fragment) -> LocaleProvider(fragment, get()) }
}

/** Repositories, plus the token and Bluetooth managers and the preferences they rest on. */
internal val RepositoryModuleDeclaration: ModuleDeclaration = {
    single(definition = ProviderRepositoryDefinition()) bind ProviderRepository::class
    single(definition = SettingsRepositoryDefinition()) bind SettingsRepository::class
    single(definition = UserRepositoryDefinition()) bind UserRepository::class
    single(definition = NotificationRepositoryDefinition()) bind NotificationRepository::class
    single(definition = PinRepositoryDefinition()) bind PinRepository::class
    single(definition = CardRepositoryDefinition()) bind CardRepository::class
    single(definition = BlueBuyRepositoryDefinition()) bind BlueBuyRepository::class
    single { androidContext().getSharedPreferences("at.privatra.sdk.ui.user", Context.MODE_PRIVATE) }
    single<BCTokenManager> { BCTokenManager.Instance.get() }
    single<BCBluetoothManager> { BCBluetoothManager.Instance.getInstance() }
}

/**
 * Singles for the three provider interfaces: settings, loading view and card. Like the other
 * singles, each is built on its first lookup and then kept. Because of bind, each instance answers
 * to its interface as well as to its definition's return type, so every screen or service that
 * asks for the interface gets the same object. No entry here destructures parameters, so callers
 * look them up without parametersOf.
 */
internal val ProviderModuleDeclaration: ModuleDeclaration = {
    single(definition = BCUiSettingsProviderDefinition()) bind BCUiSettingsProvider::class
    single(definition = BCUiLoadingViewProviderDefinition()) bind BCUiLoadingViewProvider::class
    single(definition = BCUiCardProviderDefinition()) bind BCUiCardProvider::class
}

/**
 * Koin's viewModel entries create each instance through the Android ViewModel machinery. A screen
 * therefore gets one instance per ViewModelStoreOwner, which survives configuration changes and is
 * cleared with that owner, rather than a process-wide single. CardContainerViewModelDefinition,
 * ChooseProductViewModelDefinition, GenericChooserViewModelDefinition and
 * TutorialPageViewModelDefinition ignore their ParametersHolder and take only singles. Each of
 * those view models therefore shares its repositories with every other consumer of them.
 */
internal val ViewModelModuleDeclaration: ModuleDeclaration = {
    viewModel(definition = BCUiPrivatraViewModelDefinition())
    viewModel(definition = BCUiWebViewViewModelDefinition())
    viewModel(definition = BCUiVasWebViewViewModelDefinition())
    viewModel(definition = BCUiDialogViewModelDefinition())
    viewModel(definition = BCUiScanViewModelDefinition())
    viewModel(definition = BCUiSettingsViewModelDefinition())
    viewModel(definition = BCUiTutorialViewModelDefinition())
    viewModel(definition = TutorialPageViewModelDefinition())
    viewModel(definition = BCUiPinViewModelDefinition())
    viewModel(definition = ChooseProductViewModelDefinition())
    viewModel(definition = GenericChooserViewModelDefinition())
    viewModel(definition = BottomSheetViewModelDefinition())
    viewModel(definition = CardCellViewModelDefinition())
    viewModel(definition = CardContainerViewModelDefinition())
    viewModel(definition = BCUiCardViewModelDefinition())
    viewModel(definition = BCUiPaymentViewModelDefinition())
    viewModel(definition = BCUiBluebuyViewModelDefinition())
    viewModel(definition = BCUiWelcomeViewModelDefinition())
    viewModel(definition = BCUiLegalViewModelDefinition())
}
