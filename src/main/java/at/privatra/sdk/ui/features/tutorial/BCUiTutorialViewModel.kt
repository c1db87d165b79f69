package at.privatra.sdk.ui.features.tutorial

import android.Manifest
import android.os.Build

import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModel

import at.privatra.sdk.token.BCTutorialButtonAction
import at.privatra.sdk.token.BCTutorialPage
import at.privatra.sdk.token.BCTutorialPageButton
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest

import com.jakewharton.rxrelay3.PublishRelay

/**
 * The tutorial's pages and pagination colours, and what its page buttons do: page moves go to the
 * fragment's pager, everything else goes out as a BCUiTutorialEvent.
 */
internal class BCUiTutorialViewModel(
    private val notificationRepository: NotificationRepository,
    private val cardRepository: CardRepository,
) : ViewModel() {

    var pages: List<BCTutorialPage> = emptyList()

    @ColorInt
    var paginationPrimaryColor: Int? = null

    @ColorInt
    var paginationSecondaryColor: Int? = null

    /**
     * Each emission moves the pager back to the first page.
     */
    val restart: PublishRelay<Unit> = PublishRelay.create()

    /**
     * Each emission moves the pager one page on.
     */
    val nextPage: PublishRelay<Unit> = PublishRelay.create()

    private val permissionRequestImpl = ViewRequestImpl<PermissionRequest>()
    val permissionRequest: ViewRequest<PermissionRequest> = permissionRequestImpl

    fun onButtonClicked(button: BCTutorialPageButton) {
        when (button.action) {
            BCTutorialButtonAction.CONTINUE -> nextPage.accept(Unit)
            BCTutorialButtonAction.RESTART -> restart.accept(Unit)
            BCTutorialButtonAction.SKIP -> notificationRepository.post(BCUiTutorialEventOnSkip.INSTANCE)
            BCTutorialButtonAction.ONBOARDING -> {
                // A card added by the onboarding reports its payments as notifications, so their
                // permission is asked for first; the answer is only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionRequestImpl.raise(
                        PermissionRequest(arrayOf(Manifest.permission.POST_NOTIFICATIONS), result = PermissionResultLogger)
                    )
                }
                notificationRepository.post(BCUiTutorialEventOnOnboarding.INSTANCE)
            }
            BCTutorialButtonAction.EXTERNAL_BROWSER ->
                button.url?.let { notificationRepository.post(BCUiTutorialEventOnExternalBrowser(it)) }
            BCTutorialButtonAction.INTERNAL_BROWSER ->
                button.url?.let { notificationRepository.post(BCUiTutorialEventOnInternalBrowser(button.title, it)) }
            null -> {}
        }
    }
}
