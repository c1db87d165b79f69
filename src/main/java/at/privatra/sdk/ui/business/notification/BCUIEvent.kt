package at.privatra.sdk.ui.business.notification

import android.content.Intent

/**
 * Returns null when the intent has no extras or the value under EXTRAS_KEY is not a BCUiEvent.
 */
fun Intent.toBCUiEvent(): BCUiEvent? = extras?.get(BCUiEvent.EXTRAS_KEY) as? BCUiEvent
