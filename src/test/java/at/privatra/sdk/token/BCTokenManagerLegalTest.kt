package at.privatra.sdk.token

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** T02 legal terms, from the legal URL of the provider the host app passes. */
@RunWith(RobolectricTestRunner::class)
class BCTokenManagerLegalTest {

    @Test
    fun legalTermsAreSyncedUntilAccepted() {
        val tm = initTokenManager()
        tm.setCustomLegalProvider(object : BCCustomLegalProvider {
            override val legalUrl = Backend.instance.baseUrl() + "legal/meta.json"
            override fun mapLegalUrlResponse(response: String) = BCLegal.fromJson(response)!!
        })
        val legal = await<BCLegal> { tm.syncLegal(it) }
        assertEquals(2, legal.version)
        assertEquals(legal, tm.legal)
        assertTrue(tm.privacyUrl!!.endsWith("/legal/privacy"))
        assertTrue(await<String> { tm.requestTermsOfConditionsUrl(it) }.endsWith("/legal/terms"))

        tm.acceptLegalTerms()
        assertNull(tm.legal)
    }
}
