package at.privatra.sdk.example

import android.app.Application

/**
 * Example host app. It needs nothing of its own: the SDK's androidx.startup Initializer starts
 * the SDK's Koin when the app starts.
 */
class ExampleApplication : Application()
