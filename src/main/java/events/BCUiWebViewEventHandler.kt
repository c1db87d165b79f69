/*
 * Consumes web view events for BCUiWebViewFragment and mirrors the loading state into that
 * fragment's progress indicator; every other event type is ignored here.
 */
package events

import at.privatra.sdk.ui.features.webview.BCUiWebViewEvent
import at.privatra.sdk.ui.features.webview.BCUiWebViewEventOnLoading
import at.privatra.sdk.ui.features.webview.BCUiWebViewFragment
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService

import io.reactivex.rxjava3.functions.Consumer

import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * The web view screen's own part of its web view's events: the progress indicator follows page
 * loading unless the fragment turned it off. Closing and errors are left to the screen hosting it.
 */
internal class BCUiWebViewEventHandler(
    private val fragment: BCUiWebViewFragment,
) : Consumer<BCUiWebViewEvent>, KoinComponent {

    /**
     * Resolved lazily from Koin with the fragment as its parameter, so the service is first
     * created when an enabled loading event arrives.
     */
    private val progressService: ProgressService by inject { parametersOf(fragment) }

    override fun accept(event: BCUiWebViewEvent) {
        if (event is BCUiWebViewEventOnLoading && fragment.isProgressBarEnabled) {
            progressService.progressVisible.accept(event.isLoading)
        }
    }
}
