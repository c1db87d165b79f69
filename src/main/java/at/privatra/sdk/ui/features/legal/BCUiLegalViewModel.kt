/*
 * Backs the legal-consent screen by combining the token manager's legal documents with localized
 * strings into a title, a button label and link text. It starts from the legal data the token
 * manager already holds and, only if that is null, syncs it while the progress indicator is shown.
 * A failed sync raises an error dialog whose retry runs the same sync again. Clicks on the privacy
 * and terms links, and the accept action, are all sent out as navigation requests. The links read
 * the shared legal state at click time, so URLs fetched after the text was built are still used.
 */
package at.privatra.sdk.ui.features.legal

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.token.BCLegal
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiNetworkError
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.presentation.extensions.toDialogModel
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.BottomSheetWebViewNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.DialogNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.pin.PinService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.utils.coroutines.awaitCallback
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class BCUiLegalViewModel(
    private val context: Application,
    settingsRepository: SettingsRepository,
    private val pinService: PinService,
    private val progressService: ProgressService,
) : ViewModel() {

    private val tokenManager = BCTokenManager.Instance.get()

    private val navigationRequestSource = ViewRequestImpl<NavigationRequest>()
    val navigationRequest: ViewRequest<NavigationRequest> = navigationRequestSource

    val pagePrimaryColor: Int? = settingsRepository.config.welcomePagePrimaryColor

    val pageSecondaryColor: Int? = settingsRepository.config.welcomePageSecondaryColor

    /**
     * Starts from the token manager's current legal data; only a successful sync replaces it, so a
     * failed sync keeps the previous value.
     */
    private val legalState = MutableStateFlow<BCLegal?>(BCTokenManager.Instance.get().legal)
    val legal: LiveData<BCLegal?> = legalState.asLiveData()

    init {
        // Fetch the legal documents when none are available yet
        if (legalState.value == null) {
            viewModelScope.launch {
                sync()
            }
        }
    }

    /**
     * Acceptance is recorded with the token manager before the PIN screen is requested.
     */
    fun toPinView() {
        tokenManager.acceptLegalTerms()
        pinService.toPinView(navigationRequestSource)
    }

    /**
     * A null URL is passed on as an empty string rather than skipping the request.
     */
    private fun openWebView(url: String?) {
        navigationRequestSource.raise(
            BottomSheetWebViewNavigationRequest(
                null,
                url ?: ""
            )
        )
    }

    /**
     * The finally block hides the progress indicator on every exit, whether the callback succeeds
     * or throws.
     */
    private suspend fun sync() {
        try {
            progressService.progressVisible.accept(true)
            legalState.value = awaitCallback { callback -> tokenManager.syncLegal(callback) }
        } catch (e: Exception) {
            showSyncErrorDialog()
        } finally {
            progressService.progressVisible.accept(false)
        }
    }

    /**
     * The retry action launches sync again, so each further failure raises a new dialog.
     */
    private fun showSyncErrorDialog() {
        val errorModel = BCUiNetworkError.INSTANCE.toDialogModel(
            context,
            R.string.bcui_button_retry
        ) {
            viewModelScope.launch { sync() }
        }

        navigationRequestSource.raise(DialogNavigationRequest(errorModel))
    }

    val title: String
        get() {
            // Only SDK_NEW gets the first-time title; every other SDK state shows the update
            // title.
            val titleResource = when (tokenManager.state) {
                BCSdkState.SDK_NEW -> R.string.bcui_legal_title
                else -> R.string.bcui_legal_update_title
            }

            return context.getCustomString(titleResource)
        }

    /**
     * Rebuilt on each read as: start text, a space, the privacy link, a space, the between text,
     * then optionally a space, the terms link, a space and the end text.
     */
    val text: SpannableStringBuilder
        get() {
            return SpannableStringBuilder().apply {
                append(context.getCustomString(R.string.bcui_legal_start))
                append(" ")

                val spans = arrayOf<CharacterStyle>(
                    TextAppearanceSpan(context, R.style.BCUi_Text_Medium),
                    ForegroundColorSpan(
                        pagePrimaryColor ?: ContextCompat.getColor(context, R.color.privatra_blue)
                    )
                )
                // The start is recorded before appending, because the link text is appended inside
                // run. Arguments are evaluated left to right, so the second length is read before
                // the append and the third after it. Example: a 10-character start text plus a
                // space gives 11, and a 12-character privacy label makes the span cover 11 to 23.
                var start = length
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = openWebView(legalState.value?.dataPrivacyUrl)
                }, length, run {
                    append(context.getCustomString(R.string.bcui_legal_data_privacy))
                    length
                }, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // The appearance and color spans cover the same range as the clickable span, so
                // the link text is styled the same way it reacts to clicks.
                for (span in spans) {
                    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                append(" ")
                append(context.getCustomString(R.string.bcui_legal_between_urls))

                val termsAndConditionsText = context.getCustomString(R.string.bcui_legal_terms_and_conditions)
                // When the terms text is blank, both the terms link and the closing end text are
                // left out.
                if (termsAndConditionsText.isNotBlank()) {
                    append(" ")

                    // New span objects are made because setting an already attached span again on
                    // the same Spannable would move it instead of adding a second range.
                    val termsSpans = arrayOf<CharacterStyle>(
                        TextAppearanceSpan(context, R.style.BCUi_Text_Medium),
                        ForegroundColorSpan(
                            pagePrimaryColor ?: ContextCompat.getColor(context, R.color.privatra_blue)
                        )
                    )
                    start = length
                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) =
                            openWebView(legalState.value?.termsAndConditionsUrl)
                    }, length, run { append(termsAndConditionsText); length }, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    for (span in termsSpans) {
                        setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    append(" ")
                    append(context.getCustomString(R.string.bcui_legal_end))
                }
            }
        }

    /**
     * The label is looked up again on each read.
     */
    val button: String
        get() = context.getCustomString(R.string.bcui_legal_button)
}
