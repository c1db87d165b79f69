package at.privatra.sdk.token

/** A value could not be stored. */
open class PreferencesException(message: String) : Exception(message)

/** The shared preferences did not commit a value. */
class SharedPreferencesException(message: String) : PreferencesException(message)
