/*
 * The activity is nullable, so callers must cope with having no current host.
 */
package at.privatra.sdk.ui.features.provider

import androidx.fragment.app.FragmentActivity

/** The activity that currently hosts the SDK. */
interface BCUiContextProvider {
    val activity: FragmentActivity?
}
