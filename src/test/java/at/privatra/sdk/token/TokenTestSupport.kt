/*
 * Helpers shared by the token and UI tests. One backend is started lazily and kept for the whole
 * JVM, each test gets a new token manager, and waits run Robolectric's main looper. await turns a
 * result callback into a return value or a thrown exception, and idleUntil limits every wait to 20
 * seconds. registeredTokenManager and onboardCard build on these to give a wallet with a PIN and a
 * card.
 */
package at.privatra.sdk.token

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.TokenBackend
import java.net.BindException
import java.net.HttpURLConnection
import java.net.URL

/** The backend stand-in on the port the endpoint strings name, started once for all token tests. */
internal object Backend {
    /**
     * Being lazy, the server starts on first access and then serves every test in the JVM on the
     * fixed default port. A BindException is retried every 500 ms for up to 60 s and then
     * rethrown.
     */
    val instance: TokenBackend by lazy {
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            try {
                return@lazy TokenBackend(TokenBackend.DEFAULT_PORT).start()
            } catch (e: BindException) {
                // another build's tests hold the port for a moment
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(500)
            }
        }
        @Suppress("UNREACHABLE_CODE") throw IllegalStateException()
    }
}

/**
 * Four digits, so a wallet set up with it reports a pinLength of 4.
 */
internal val PIN = "1234".toByteArray()

/** A fresh SDK, as an app starts it. */
internal fun initTokenManager(domain: BCDomain = BCDomain.BCE): BCTokenManager {
    // Touching the backend makes sure it is listening before the SDK is created.
    Backend.instance
    // Clearing the singleton gives each call a new manager.
    BCTokenManager.Instance.instance = null
    // nor the legal repository an earlier app in this JVM created
    BCLegalRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    // SANDBOX environment with a reset callback that ignores every call; the domain defaults to
    // BCE.
    return BCTokenManager.Instance.init(RuntimeEnvironment.getApplication(), BCTokenManager.Environment.SANDBOX,
        object : BCTokenManager.BCTokenResetCallback {
            override fun onReset() {}
            override fun onResetInvalidKeystore() {}
            override fun onError(exception: BCTokenException) {}
        }, domain)
}

/** Runs the main looper until [done]. */
internal fun idleUntil(done: () -> Boolean) {
    // Each wait has a 20 s deadline; past it, check throws IllegalStateException("timed out").
    val deadline = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // idle runs every main-looper task that is due now, and the short sleep gives background
        // threads time to post their answers.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Calls [request] and waits for its callback: the result, or the error thrown. */
internal fun <T> await(request: (BCTokenManager.BCTokenResultCallback<T>) -> Unit): T {
    // Stays null until a callback fires; Result holds either the value or the exception.
    var outcome: Result<T>? = null
    request(object : BCTokenManager.BCTokenResultCallback<T> {
        override fun onResult(result: T) { outcome = Result.success(result) }
        override fun onError(exception: BCTokenException) { outcome = Result.failure(exception) }
    })
    idleUntil { outcome != null }
    // getOrThrow rethrows the BCTokenException from onError, so callers can use assertThrows
    // around await.
    return outcome!!.getOrThrow()
}

/**
 * check throws IllegalStateException if setupPin answers false, so callers always receive a wallet
 * that has a PIN.
 */
internal fun registeredTokenManager(user: String = "user-1"): BCTokenManager =
    initTokenManager().also { tm -> check(await { tm.setupPin(PIN, "host.example", user, false, it) }) }

/** Adds a card through the onboarding page the backend gives for the wallet; returns the card's reference. */
internal fun onboardCard(tm: BCTokenManager, name: String, extra: String = ""): String {
    // The backend returns the onboarding page's URL for this wallet, and the card is posted to it
    // as a form.
    val page = await<String> { tm.getNewCardUrl(it) }
    val form = URL(page).openConnection() as HttpURLConnection
    form.requestMethod = "POST"
    form.doOutput = true
    // The body is form-encoded; extra is appended as given, so it must begin with "&".
    form.outputStream.use { it.write("name=$name&country=AT&background_color=%23112233&limit_per_tx=5000$extra".toByteArray()) }
    val html = form.inputStream.bufferedReader().readText()
    // The reference is read from <p id="reference">; a page without it fails here with a
    // NullPointerException.
    return Regex("<p id=\"reference\">(\\w+)</p>").find(html)!!.groupValues[1]
}
