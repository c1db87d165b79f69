/*
 * Holds the chooser's title and current items for as long as the view model lives, and turns a
 * selected index into a notification posted through the repository.
 */
package at.privatra.sdk.ui.features.genericchooser

import androidx.lifecycle.ViewModel
import at.privatra.sdk.ui.business.models.GenericChooserModel
import at.privatra.sdk.ui.business.notification.NotificationRepository
import com.jakewharton.rxrelay3.BehaviorRelay

/**
 * View model holding the chooser's title and items and posting selections as notifications
 */
internal class GenericChooserViewModel(
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    /**
     * A plain field that the fragment reads once per view creation, so later changes do not reach
     * a title already shown.
     */
    var title: String? = null
    /**
     * It starts with an empty list, so new subscribers get a value immediately.
     */
    val items: BehaviorRelay<List<GenericChooserModel>> = BehaviorRelay.createDefault(emptyList())

    fun onSelected(index: Int) {
        notificationRepository.post(
            GenericChooserViewEventOnSelected(
                index
            )
        )
    }

    fun update(newItems: List<GenericChooserModel>?) {
        // Null is replaced by an empty list, so subscribers never receive null.
        items.accept(newItems ?: emptyList())
    }

}
