package at.privatra.sdk.ui.presentation.views.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.databinding.BcuiDialogBinding
import at.privatra.sdk.ui.features.dialog.BCUiDialogFragment
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.injection.inject
import at.privatra.sdk.ui.presentation.viewservices.dialog.EventDialogClosed

/**
 * Shows a [BCUiDialogModel] as a dialog window: the dialog screen sits in the window's container.
 * Its closing is posted as [EventDialogClosed] (the scanner resumes on it).
 */
class MessageDialog : DialogFragment(), KoinComponent {

    private val notificationRepository: NotificationRepository by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BcuiDialogBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = requireArguments().getParcelable<BCUiDialogModel>(EXTRA_MODEL) ?: return
        // The window is not cancelable: a tap on any of its buttons closes it, then runs the button's action.
        model.actions?.forEach { button -> button.action.let { action -> button.action = { dismissAllowingStateLoss(); action?.invoke() } } }
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.container, BCUiDialogFragment.createInstance(model))
                .commitNow()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        notificationRepository.post(EventDialogClosed.INSTANCE)
    }

    companion object {
        private const val EXTRA_MODEL = "EXTRA_MODEL"

        fun createInstance(model: BCUiDialogModel): MessageDialog =
            MessageDialog().apply { arguments = Bundle(1).apply { putParcelable(EXTRA_MODEL, model) } }
    }
}
