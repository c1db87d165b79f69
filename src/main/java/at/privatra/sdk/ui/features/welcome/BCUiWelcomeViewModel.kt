/*
 * Holds the welcome screen's settings and forwards its one action to PinService. Video and colors
 * are read from the config once, at construction. Navigation requests go into a private holder
 * that is exposed read-only as navigationRequest, which the fragment subscribes to.
 */
package at.privatra.sdk.ui.features.welcome

import android.net.Uri

import androidx.lifecycle.ViewModel

import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.pin.PinService

import io.reactivex.rxjava3.disposables.CompositeDisposable

class BCUiWelcomeViewModel(
    settingsRepository: SettingsRepository,
    private val pinService: PinService
) : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Only this class, and the services it hands the holder to, can post requests; the fragment
     * sees just the read-only view.
     */
    private val navigationRequestHolder = ViewRequestImpl<NavigationRequest>()
    val navigationRequest: ViewRequest<NavigationRequest> = navigationRequestHolder
    /**
     * Null means no custom value, and the fragment then keeps its bundled video or default colors.
     */
    val welcomePageVideo: Uri? = settingsRepository.config.welcomePageVideo
    val welcomePagePrimaryColor: Int? = settingsRepository.config.welcomePagePrimaryColor
    val welcomePageSecondaryColor: Int? = settingsRepository.config.welcomePageSecondaryColor
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun toLegalOrPinView() {
        // Hands the holder to PinService so it can post navigation that the fragment receives
        // through navigationRequest.
        pinService.toLegalOrPinView(navigationRequestHolder)
    }
}
