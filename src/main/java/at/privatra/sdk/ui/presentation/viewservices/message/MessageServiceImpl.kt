package at.privatra.sdk.ui.presentation.viewservices.message

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import at.privatra.sdk.ui.presentation.views.dialog.MessageDialog
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.disposables.CompositeDisposable

import timber.log.Timber

/**
 * Without a fragment, every request is silently a no-op.
 */
internal class MessageServiceImpl(private val fragment: Fragment? = null): MessageService {

    companion object {
        private const val MESSAGE_DIALOG_TAG = "message_dialog_fragment"
    }

    private val disposables = CompositeDisposable()

    /**
     * Shows the dialog of a [DialogRequest] (replacing a visible one) or dismisses it on a [DismissRequest].
     */
    override fun executeMessageRequest(messageRequest: MessageRequest) {
        when (messageRequest) {
            is DialogRequest -> {
                // Dismissing first keeps at most one dialog under this tag.
                val oldDialog = fragment?.childFragmentManager?.findFragmentByTag(MESSAGE_DIALOG_TAG) as? DialogFragment
                oldDialog?.dismiss()

                val dialog = MessageDialog.createInstance(messageRequest.model)
                // Only a later dismiss request or dialog request closes it.
                dialog.isCancelable = false
                // showNow commits at once, so the next request finds this dialog by its tag.
                fragment?.childFragmentManager?.let { dialog.showNow(it, MESSAGE_DIALOG_TAG) }
            }
            is DismissRequest -> {
                val oldDialog = fragment?.childFragmentManager?.findFragmentByTag(MESSAGE_DIALOG_TAG) as? DialogFragment
                oldDialog?.dismiss()
            }
        }

    }

    override fun isDisposed(): Boolean = disposables.isDisposed

    override fun subscribeMessageRequests(viewRequest: ViewRequest<MessageRequest>) {
        val consumer: (MessageRequest) -> Unit = {
            Timber.d("Message request $it was received")
            // A request that fails (e.g. a dialog asked for after the state was saved) is logged,
            // and the later requests are still handled.
            try {
                executeMessageRequest(it)
            } catch (e: Exception) {
                Timber.e(e, "Message request failed")
            }
        }

        // Requests run on the main thread, where fragment transactions must happen.
        viewRequest.notifications
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, { error -> Timber.e(error, "Message request failed") })
            .let { disposables.add(it) }
    }

    /**
     * This ends every subscription made through subscribeMessageRequests.
     */
    override fun dispose() {
        disposables.dispose()
    }
}
