/*
 * Drives BCRestTemplate against a local JDK HttpServer that echoes each request's method, URI,
 * Content-Type and body as the response body, so the tests see exactly what the template sent.
 * Sync calls return a BCRestResponse or throw BCRestHttpRequestException. Async calls post their
 * callback to the main looper, which awaitMain idles.
 */
package at.privatra.sdk.core.network

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class RestTemplateImplTest {
    private lateinit var server: HttpServer
    private val template = BCRestTemplate.Builder.create(BCRestTemplate.Environment.SANDBOX)

    /** Echoes "METHOD path?query|content-type|body"; /fail/<code> answers with that code. */
    @Before fun startServer() {
        // Port 0 lets the OS pick a free port, and the root URL below reads it back.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            // For example, /api/fail/404 answers 404, and any other path answers 200.
            val code = if (path.startsWith("/api/fail/")) path.substringAfterLast('/').toInt() else 200
            // A missing Content-Type header is written as the text null.
            val body = "${ex.requestMethod} ${ex.requestURI}|${ex.requestHeaders.getFirst("Content-Type")}|" +
                ex.requestBody.readBytes().toString(Charsets.UTF_8)
            ex.responseHeaders.add("X-Test", "yes")
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // With this root, a null url requests /api/ itself and cards becomes /api/cards, as the
        // first test asserts.
        template.setRootUrl("http://127.0.0.1:${server.address.port}/api/")
    }

    @After fun stopServer() = server.stop(0)

    private fun req(url: String?, method: BCRestRequestMethod, params: Map<String, Any>? = null) =
        BCRestRequest(url, method, linkedMapOf("Accept" to "application/json"), params?.let { LinkedHashMap(it) })

    @Test fun getUsesRootAndPostSendsJsonBody() {
        val get = template.requestSync(req(null, BCRestRequestMethod.GET))
        assertEquals(200, get.responseCode)
        assertEquals("GET /api/|null|", get.responseBody)
        assertEquals(listOf("yes"), get.getResponseHeaderEntry("X-Test"))

        val post = template.requestSync(req("cards", BCRestRequestMethod.POST, mapOf("pin" to "1234", "n" to 2)))
        // The echo splits into request line, Content-Type and body; the JSON body holds no pipe,
        // so there are exactly three parts.
        val (line, type, json) = post.responseBody.split("|")
        assertEquals("POST /api/cards" to "application/json; charset=utf-8", line to type)
        assertEquals("1234", JSONObject(json).getString("pin"))
        assertEquals(2, JSONObject(json).getInt("n"))
    }

    @Test fun urlParamsGoToTheQuery() {
        val res = template.requestSyncUseUrlParams(req("find", BCRestRequestMethod.POST, mapOf("q" to "a b", "page" to 3)))
        // The space in "a b" is form-encoded as +, and the body part after the pipe is ignored.
        assertEquals("POST /api/find?q=a+b&page=3", res.responseBody.substringBefore("|"))
    }

    @Test fun httpErrorCodeReachesCaller() {
        try {
            template.requestSync(req("fail/404", BCRestRequestMethod.GET))
            // fail throws an AssertionError, which the catch below does not catch, so the test
            // fails if no exception arrives.
            fail("expected BCRestHttpRequestException")
        } catch (e: BCRestHttpRequestException) {
            assertEquals(404, e.errorCode)
        }
    }

    @Test fun asyncRequestDeliversResultAndErrorOnMainThread() {
        val results = mutableListOf<Any>()
        val callback = object : BCRestTemplate.BCRestTemplateCallback {
            override fun onResult(response: BCRestResponse) { results += response.responseCode }
            override fun onError(exception: BCRestHttpRequestException) { results += "error ${exception.errorCode}" }
        }
        template.request(req("ok", BCRestRequestMethod.GET), callback)
        // The second request starts only after the first result arrived, so the order 200 then
        // error 500 is fixed.
        awaitMain { results.size == 1 }
        template.request(req("fail/500", BCRestRequestMethod.GET), callback)
        awaitMain { results.size == 2 }
        assertEquals(listOf(200, "error 500"), results)
    }

    /** The background thread is real, so wait for its post and run it on the main looper. */
    private fun awaitMain(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
