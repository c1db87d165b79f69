package at.privatra.sdk.ui.business.models

/** Base of the errors the SDK's screens show; [message] is shown where the error has its own text. */
abstract class BCUiError(override val message: String?) : Exception(message)

/** An error with a text of its own (for example from the server). */
class BCUiGenericError(message: String?) : BCUiError(message)

/** Errors the SDK knows pass through; any other exception becomes a [BCUiGenericError] with its message. */
fun Exception.map(): BCUiError = this as? BCUiError ?: BCUiGenericError(message)
