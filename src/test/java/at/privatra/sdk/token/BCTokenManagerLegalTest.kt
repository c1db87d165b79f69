/*
 * Robolectric tests of two features: legal terms fetched through a custom legal provider from the
 * test backend, and the Foreground tracker deciding when the app is in the background. The legal
 * test reads the synced terms, the privacy URL and the terms URL from one token manager, then
 * accepts the terms. The foreground test starts two activities and checks that the app counts as
 * background only once both have stopped.
 */
package at.privatra.sdk.token

import android.app.Activity
import at.privatra.sdk.token.libraries.com.sjl.util.Foreground
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Legal terms, from the legal URL of the provider the host app passes, synced when the app comes to the foreground. */
@RunWith(RobolectricTestRunner::class)
class BCTokenManagerLegalTest {

    @Test
    fun legalTermsAreSyncedUntilAccepted() {
        val tm = initTokenManager()
        tm.setCustomLegalProvider(object : BCCustomLegalProvider {
            // The provider points at the backend's meta.json, and its mapping uses
            // BCLegal.fromJson with !!, so a body that cannot be parsed fails the test with a
            // NullPointerException.
            override val legalUrl = Backend.instance.baseUrl() + "legal/meta.json"
            override fun mapLegalUrlResponse(response: String) = BCLegal.fromJson(response)!!
        })
        // await pumps the main looper until syncLegal answers, then returns the parsed terms or
        // rethrows the error the callback reported.
        val legal = await<BCLegal> { tm.syncLegal(it) }
        assertEquals(2, legal.version)
        assertEquals(legal, tm.legal)
        assertTrue(tm.privacyUrl!!.endsWith("/legal/privacy"))
        assertTrue(await<String> { tm.requestTermsOfConditionsUrl(it) }.endsWith("/legal/terms"))

        // After acceptance tm.legal reads null, so accepted terms are no longer held as pending.
        tm.acceptLegalTerms()
        assertNull(tm.legal)
    }

    @Test
    fun theAppStaysInTheForegroundWhileASecondInstanceOfAnActivityIsStarted() {
        // Clearing the singleton makes init register a tracker on this test's Application instead
        // of reusing one from an earlier test in the same JVM.
        Foreground.instance = null
        val foreground = Foreground.init(RuntimeEnvironment.getApplication())
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // Stopping only the first activity leaves the second started, so the app still counts as
        // foreground.
        first.pause().stop()
        assertFalse(foreground.isBackground)
        second.pause().stop()
        assertTrue(foreground.isBackground)
    }
}
