/*
 * Holds the state of a bottom sheet: a size derived from the model's height percentage, the
 * current content fragment, and a stack of titles whose top is published on the title relay.
 * initialize must run first, because height and every title push read the model. update and
 * popBackStack push and pop titles as the content changes. Two repository subscriptions replace
 * the top title when the matching web view fragment reports a new one. Back presses go to web
 * content before navigateBack.
 */
package at.privatra.sdk.ui.features.bottomsheet

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import at.privatra.sdk.ui.business.models.BottomSheetModel
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.common.webview.BCUiWebNavigable
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnTitleUpdated
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewFragment
import at.privatra.sdk.ui.features.webview.BCUiWebViewEventOnTitleUpdated
import at.privatra.sdk.ui.features.webview.BCUiWebViewFragment
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.extensions.getDisplayHeight
import at.privatra.sdk.ui.utils.rx.subscribeIO
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import java.util.Stack

internal class BottomSheetViewModel(
    context: Application,
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    private val application: Application = context
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var model: BottomSheetModel? = null
    /**
     * Titles in push order, and the top one is shown. It stays empty while the model hides titles,
     * because only pushTitle adds to it.
     */
    private val backStack: Stack<String> = Stack()
    val title: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    val navigateBack: PublishRelay<Unit> = PublishRelay.create()
    val dismiss: PublishRelay<Unit> = PublishRelay.create()

    var content: Fragment? = null
        private set
    private var tag: String? = null

    /**
     * Sheet height minus 45 dp, floored at zero, so a zero-height sheet gives 0.
     */
    val contentHeight: Int
        get() = (height - application.dpToPx(45)).coerceAtLeast(0)

    val height: Int
        get() {
            // For example, a display height of 2000 px and heightInPercent 50 give 1000. No model,
            // or a percent of 0 or less, gives 0.
            val model = this.model ?: return 0
            if (model.heightInPercent <= 0) return 0

            val displaySize = application.getDisplayHeight()
            return (displaySize * model.heightInPercent.toFloat() / 100).toInt()
        }

    /**
     * Space above the sheet, which equals the full display height when height is 0.
     */
    val topMargin: Int
        get() = application.getDisplayHeight() - height

    val isInitialized: Boolean
        get() = content != null

    init {
        disposables.add(notificationRepository.vasWebViewEvent
            .subscribeIO { event ->
                when (event) {
                    is BCUiVasWebViewEventOnTitleUpdated -> {
                        // A title update replaces the current top title instead of adding one.
                        // Popping an empty stack throws and is caught, so the new title is then
                        // simply pushed.
                        if (content is BCUiVasWebViewFragment) {
                            try {
                                backStack.pop()
                            } catch (e: Exception) {
                                // TODO: handle or log exception
                            }

                            pushTitle(event.title)
                        }
                    }
                    else -> Unit
                }
            })

        disposables.add(notificationRepository.webViewEvent
            .subscribeIO { event ->
                when (event) {
                    is BCUiWebViewEventOnTitleUpdated -> {
                        // Compared with false, so a null model counts as hidden.
                        if (model?.hideTitle == false && content != null &&
                            content is BCUiWebViewFragment
                        ) {
                            try {
                                backStack.pop()
                            } catch (e: Exception) {
                                // TODO: handle or log exception
                            }

                            pushTitle(event.title)
                        }
                    }
                    else -> Unit
                }
            })
    }

    fun initialize(model: BottomSheetModel) {
        this.model = model
        tag = model.tag
        if (model.isInitialized()) {
            content = model.content
        }
        pushTitle(model.title ?: "")
    }

    override fun onCleared() {
        content = null
        model = null
        disposables.dispose()
        super.onCleared()
    }

    fun onClosePressed() {
        dismiss.accept(Unit)
    }

    fun onDismissed() {
        notificationRepository.post(BottomSheetViewEventOnClose(tag))
    }

    /**
     * Web content that can step back in its own history consumes the press; otherwise navigateBack
     * fires. With no content, nothing happens.
     */
    fun onBackPressed() {
        content?.also {
            if (it is BCUiWebNavigable) {
                if (it.navigateBack()) {
                    return
                }
            }
            navigateBack.accept(Unit)
        }
    }

    fun update(
        title: String?,
        content: Fragment
    ) {
        // With no title, the current top is pushed again, so ["A"] becomes ["A","A"] and a later
        // popBackStack still shows "A".
        pushTitle(title ?: backStack.lastOrNull() ?: "")
        this.content = content
    }

    fun popBackStack(fragment: Fragment? = null) {
        // A sheet whose title is hidden keeps no titles, so there is none to drop.
        if (backStack.isNotEmpty()) backStack.pop()
        // Publishes the new top title, or an empty title once the stack is empty.
        title.accept(backStack.lastOrNull() ?: "")
        fragment?.also { this.content = it }
    }

    private fun pushTitle(title: String) {
        // Nothing is pushed or published until initialize has set a model that shows titles.
        if (model?.hideTitle == false) {
            backStack.push(title)
            this.title.accept(title)
        }
    }
}
