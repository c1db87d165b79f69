package at.privatra.sdk.ui.presentation.viewservices.progress

import androidx.fragment.app.DialogFragment

import at.privatra.sdk.ui.business.notification.BCUiTrackingEventIsLoading
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.views.progress.ProgressDialog
import at.privatra.sdk.ui.utils.rx.subscribeMain

import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.koin.core.component.inject

/**
 * Default implementation of the `ProgressService`.
 *
 * @param providerRepository Provides access to the last used context.
 *
 * @property progressCounter Counter keeping track of the active progress animation requests.
 * @property progressVisible Observable providing synchronized progress visibility states.
 */
class ProgressServiceImpl(private val providerRepository: ProviderRepository)
    : ProgressService, KoinComponent {

    companion object {
        /**
         * Tag used for progress dialog identification.
         */
        private const val DIALOG_TAG = "progress_dialog_fragment"
    }

    private val disposables = CompositeDisposable()
    private val notificationRepository: NotificationRepository by inject()

    // Use counter to be notified forever
    private val progressCounter = BehaviorRelay.createDefault<Int>(0)

    /**
     * Starts as false, so no dialog is requested until a true value or a positive counter arrives.
     */
    private val progressVisibleRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault<Boolean>(false)

    override fun getProgressVisible(): BehaviorRelay<Boolean> = progressVisibleRelay

    /**
     * Guards against adding a second dialog fragment while one is showing; it is reset only in
     * hideDialog.
     */
    private val dialogShowing: AtomicBoolean = AtomicBoolean(false)

    /**
     * Create instance of the progress service.
     */
    init {
        // Sample progressVisible and disregard all progress dialog "notifications"
        // that are not now()
        val sample = progressVisible.sample(
            100L, TimeUnit.MILLISECONDS
        )

        // Show or hide dialog as per sampled progress indication request
        sample.subscribeMain { propagate: Boolean ->
            if (propagate) {
                showDialog()
            } else if (!propagate) {
                // Not valid propagate signal:
                // issue hide progress only if the counter was hit
                if (progressCounter.value!! <= 0) {
                    // A false signal hides the dialog only when the counter is at or below zero,
                    // so forced progress keeps it visible.
                    hideDialog()
                }
            }
        }

        // Signal progress indicator
        progressCounter.subscribeMain { counter: Int ->
            if (counter > 0) {
                // A counter at zero or below pushes false into progressVisible, which leads to the
                // hide path above.
                showDialog()
            } else {
                // Use dynamic progress indication signal
                progressVisible.accept(false)
            }
        }
    }

    override fun forceProgress(increment: Boolean) {
        // Increments and decrements must be paired. For example, two increments and one decrement
        // leave 1 and the dialog stays; extra decrements drive the counter negative.
        progressCounter.accept(progressCounter.value!! + (if (increment) 1 else -1))
    }

    override fun isDisposed(): Boolean =
        disposables.isDisposed

    /**
     * Hide dialog.
     */
    private fun hideDialog() {
        // Throws when no context provider or activity is available.
        val activity = providerRepository.contextProvider
                ?.activity ?: throw Exception("Context provider provider not set!")

        // Find progress dialog fragment
        val dialog = activity.supportFragmentManager.findFragmentByTag(DIALOG_TAG)
                // If the fragment is missing or of another type, dismissal is skipped, but the
                // flag is still cleared.
                as? DialogFragment

        // Dismiss dialog
        dialog?.dismissAllowingStateLoss()

        // Cleared so the next showDialog adds a fresh fragment.
        dialogShowing.set(false)

        notificationRepository.post(BCUiTrackingEventIsLoading(false))
    }

    /**
     * Show dialog.
     */
    private fun showDialog() {

        // Only the first caller adds a fragment.
        if (dialogShowing.compareAndSet(false, true)) {

            val dialog = ProgressDialog.createInstance().apply { isCancelable = false }

            // Add dialog fragment
            val activity = providerRepository.contextProvider
                    ?.activity ?: throw Exception("Context provider provider not set!")

            // commitAllowingStateLoss avoids an exception when the activity state has already been
            // saved.
            activity.supportFragmentManager.beginTransaction()
                    .add(dialog, DIALOG_TAG).commitAllowingStateLoss()
        }

        // Posted on every call, even when the dialog was already showing.
        notificationRepository.post(BCUiTrackingEventIsLoading(true))
    }

    override fun dispose() {
        disposables.dispose()
    }
}
