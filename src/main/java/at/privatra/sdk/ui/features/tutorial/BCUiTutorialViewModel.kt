/*
 * Tutorial pager logic: onButtonClicked turns each button action into one of three things. It may
 * emit on a relay, post a browser event carrying the button's URL, or call finish. finish may
 * request the notification permission, then reloads cards and posts the leaving event last.
 */
package at.privatra.sdk.ui.features.tutorial

import android.Manifest
import android.os.Build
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
 * The tutorial's pages and what its buttons do: continue and restart move the pager, the other
 * actions are posted as tutorial events.
 */
internal class BCUiTutorialViewModel(
    private val notificationRepository: NotificationRepository,
    private val cardRepository: CardRepository
) : ViewModel() {

    /**
     * These start as an empty list and nulls until a caller assigns them; nothing in this class
     * reads or changes them.
     */
    var pages: List<BCTutorialPage> = emptyList()
    var paginationPrimaryColor: Int? = null
    var paginationSecondaryColor: Int? = null

    /**
     * A PublishRelay keeps no value and never terminates, so anything emitted before the view
     * subscribes is simply lost.
     */
    val restart: PublishRelay<Unit> = PublishRelay.create()
    val nextPage: PublishRelay<Unit> = PublishRelay.create()

    private val permissionRequestImpl = ViewRequestImpl<PermissionRequest>()
    val permissionRequest: ViewRequest<PermissionRequest> = permissionRequestImpl

    fun onButtonClicked(button: BCTutorialPageButton) {
        when (button.action) {
            BCTutorialButtonAction.CONTINUE -> nextPage.accept(Unit)
            BCTutorialButtonAction.RESTART -> restart.accept(Unit)
            BCTutorialButtonAction.SKIP -> finish(BCUiTutorialEventOnSkip.INSTANCE)
            BCTutorialButtonAction.ONBOARDING -> finish(BCUiTutorialEventOnOnboarding.INSTANCE)
            // A null url makes the click a no-op: for example, EXTERNAL_BROWSER without a url
            // posts nothing.
            BCTutorialButtonAction.EXTERNAL_BROWSER ->
                button.url?.let { notificationRepository.post(BCUiTutorialEventOnExternalBrowser(it)) }
            BCTutorialButtonAction.INTERNAL_BROWSER ->
                button.url?.let { notificationRepository.post(BCUiTutorialEventOnInternalBrowser(button.title, it)) }
            // A button with no action does nothing.
            null -> Unit
        }
    }

    /**
     * Leaving the tutorial asks for the notification permission (payment notifications) and
     * reloads the cards the tutorial may have been shown for.
     */
    private fun finish(event: BCUiTutorialEvent) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 on. For example, SKIP on API
        // 31 raises no request, reloads cards and posts BCUiTutorialEventOnSkip.INSTANCE. The
        // permission's answer goes to PermissionResultLogger, not back here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionRequestImpl.raise(
                PermissionRequest(arrayOf(Manifest.permission.POST_NOTIFICATIONS), result = PermissionResultLogger)
            )
        }
        cardRepository.reloadCards()
        notificationRepository.post(event)
    }
}
