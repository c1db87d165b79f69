package at.privatra.sdk.ui.presentation.viewservices.review

import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.injection.KoinComponent
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Implementation of [ReviewService] that shows native Google Play in-app reviews.
 *
 * @param providerRepository used to access the current Context and trigger the review flow.
 */
internal class ReviewServiceImpl(
    private val providerRepository: ProviderRepository
) : ReviewService, KoinComponent {

    /**
     * Throws if no context provider or no activity is set. The review flow is started
     * asynchronously; this returns before any dialog shows.
     */
    override fun requestReview() {
        // Request a review info object from Google Play
        val contextProvider = providerRepository.contextProvider ?: throw Exception("Context provider provider not set!")
        val currentActivity = contextProvider.activity ?: throw Exception("Context provider provider not set!")
        // Uses the application context when available, else the activity itself.
        val context = currentActivity.applicationContext ?: currentActivity
        val reviewManager = ReviewManagerFactory.create(context)
        val request = reviewManager.requestReviewFlow()
        // A failed request is ignored and no review is shown.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // The activity is read again after the request finishes because it may have
                // changed meanwhile. With none, the review is skipped silently.
                val activity = providerRepository.contextProvider?.activity
                    ?: return@addOnCompleteListener
                val reviewInfo = task.result
                reviewManager.launchReviewFlow(activity, reviewInfo)
            }
        }
    }
}
