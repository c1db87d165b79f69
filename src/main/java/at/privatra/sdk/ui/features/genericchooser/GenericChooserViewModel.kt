package at.privatra.sdk.ui.features.genericchooser

import androidx.lifecycle.ViewModel
import at.privatra.sdk.ui.business.models.GenericChooserModel
import at.privatra.sdk.ui.business.notification.NotificationRepository
import ja.b_2

/**
 * View model holding the chooser's title and items and posting selections as notifications
 */
internal class GenericChooserViewModel(
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    var title: String? = null
    val items: b_2<List<GenericChooserModel>> = b_2.n(emptyList())

    /**
     * Only the index is posted, so receivers must map it back to the items they supplied.
     */
    fun onSelected(index: Int) {
        notificationRepository.post(
            GenericChooserViewEventOnSelected(
                index
            )
        )
    }

    /**
     * A null list is stored as empty, so subscribers never receive null.
     */
    fun update(newItems: List<GenericChooserModel>?) {
        items.accept(newItems ?: emptyList())
    }

}
