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

// The four declarations InjectionModules assembles. The numbered definitions come from the
// *Single<n> / ViewModelModuleViewModel<n> files; each is bound to the interface its consumers ask for.

/** View services; the ones that act on a screen are factories taking the fragment (parametersOf). */
internal val ServiceModuleDeclaration: ModuleDeclaration = {
    single(definition = ServiceModuleSingle1()) bind ProgressService::class
    single(definition = ServiceModuleSingle2()) bind ReviewService::class
    single(definition = ServiceModuleSingle3()) bind NotificationService::class
    single(definition = ServiceModuleSingle4()) bind LocationService::class
    single(definition = ServiceModuleSingle5()) bind DeviceService::class
    single(definition = ServiceModuleSingle6()) bind OnboardingService::class
    single(definition = ServiceModuleSingle7()) bind PinService::class
    single<LifecycleObserver> { LifecycleObserverImpl(androidContext()) }
    factory<NavigationService> { (fragment: Fragment) -> NavigationServiceImpl(fragment, get()) }
    factory<MessageService> { (fragment: Fragment) -> MessageServiceImpl(fragment) }
    factory<PermissionService> { (fragment: Fragment) -> PermissionServiceImpl(fragment) }
    factory { (fragment: Fragment) -> StatusBarColorManager(fragment.requireActivity(), get()) }
    factory { (fragment: Fragment) -> LocaleProvider(fragment, get()) }
}

/** Repositories, plus the token and Bluetooth managers and the preferences they rest on. */
internal val RepositoryModuleDeclaration: ModuleDeclaration = {
    single(definition = RepositoryModuleSingle1()) bind ProviderRepository::class
    single(definition = RepositoryModuleSingle2()) bind SettingsRepository::class
    single(definition = RepositoryModuleSingle3()) bind UserRepository::class
    single(definition = RepositoryModuleSingle4()) bind NotificationRepository::class
    single(definition = RepositoryModuleSingle5()) bind PinRepository::class
    single(definition = RepositoryModuleSingle6()) bind CardRepository::class
    single(definition = RepositoryModuleSingle7()) bind BlueBuyRepository::class
    single { androidContext().getSharedPreferences("at.privatra.sdk.ui.user", Context.MODE_PRIVATE) }
    single<BCTokenManager> { BCTokenManager.Instance.get() }
    single<BCBluetoothManager> { BCBluetoothManager.Instance.getInstance() }
}

internal val ProviderModuleDeclaration: ModuleDeclaration = {
    single(definition = ProviderModuleSingle1()) bind BCUiSettingsProvider::class
    single(definition = ProviderModuleSingle2()) bind BCUiLoadingViewProvider::class
    single(definition = ProviderModuleSingle3()) bind BCUiCardProvider::class
}

internal val ViewModelModuleDeclaration: ModuleDeclaration = {
    viewModel(definition = ViewModelModuleViewModel1())
    viewModel(definition = ViewModelModuleViewModel2())
    viewModel(definition = ViewModelModuleViewModel3())
    viewModel(definition = ViewModelModuleViewModel4())
    viewModel(definition = ViewModelModuleViewModel5())
    viewModel(definition = ViewModelModuleViewModel6())
    viewModel(definition = ViewModelModuleViewModel7())
    viewModel(definition = ViewModelModuleViewModel8())
    viewModel(definition = ViewModelModuleViewModel9())
    viewModel(definition = ViewModelModuleViewModel10())
    viewModel(definition = ViewModelModuleViewModel11())
    viewModel(definition = ViewModelModuleViewModel12())
    viewModel(definition = ViewModelModuleViewModel13())
    viewModel(definition = ViewModelModuleViewModel14())
    viewModel(definition = ViewModelModuleViewModel15())
    viewModel(definition = ViewModelModuleViewModel16())
    viewModel(definition = ViewModelModuleViewModel17())
    viewModel(definition = ViewModelModuleViewModel18())
    viewModel(definition = ViewModelModuleViewModel19())
}
