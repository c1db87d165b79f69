/*
 * Single-method interface that triggers an in-app review request.
 */
package at.privatra.sdk.ui.presentation.viewservices.review

/** Asks the store for an in-app review. */
interface ReviewService {
    fun requestReview()
}
