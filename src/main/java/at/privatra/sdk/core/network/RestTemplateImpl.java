/*
 * Sends each request over one HttpURLConnection inside execute, which every public entry point
 * reaches with two flags. The secure flag selects a socket factory built from the request's
 * certificate spec, and urlParams forces the parameters into the query. The async pair runs
 * execute on the BCBackgroundTask pool and passes the result or error to the callback, while the
 * sync calls block the caller. The running map shares each open connection with cancelRequest, and
 * execute removes the entry whatever the outcome.
 */
package at.privatra.sdk.core.network;

import at.privatra.sdk.core.BCBackgroundTask;
import at.privatra.sdk.token.BCLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * BCRestTemplate over HttpURLConnection. A request's url is resolved against the root URL, and a
 * null url means the root itself. POST and PUT send their params as a JSON body; GET and DELETE,
 * and every request made by requestSyncUseUrlParams, send them as URL parameters. A response
 * outside 2xx, and any I/O failure, ends in BCRestHttpRequestException.
 */
class RestTemplateImpl implements BCRestTemplate {

    private static final String TAG = "BCRestTemplate";

    /**
     * Concurrent because pool threads add and remove entries while cancelRequest may run on any
     * thread. Entries are keyed by the request object, so cancelling needs the very instance that
     * was sent.
     */
    private final Map<BCRestRequest, HttpURLConnection> running = new ConcurrentHashMap<>();
    /**
     * Read by url on every request; while it is null, each request url must be absolute.
     */
    private String rootUrl;

    /**
     * BCLog is static, so this sets the level for the whole SDK, not just this template.
     */
    RestTemplateImpl(Environment environment) {
        BCLog.setLogLevel(environment.getLogLevel());
    }

    @Override
    public void setRootUrl(final String urlString) {
        this.rootUrl = urlString;
    }

    @Override
    public void cancelRequest(BCRestRequest request) {
        // remove, not get, so a second cancel, or one after the request has ended, finds nothing
        // and does nothing.
        HttpURLConnection connection = running.remove(request);
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void request(BCRestRequest request, BCRestTemplateCallback callback) {
        requestAsync(request, false, callback);
    }

    @Override
    public void requestSecure(BCRestRequest request, BCRestTemplateCallback callback) {
        requestAsync(request, true, callback);
    }

    @Override
    public BCRestResponse requestSync(BCRestRequest request) throws BCRestHttpRequestException {
        return execute(request, false, false);
    }

    @Override
    public BCRestResponse requestSecureSync(BCRestRequest request) throws BCRestHttpRequestException {
        return execute(request, true, false);
    }

    @Override
    public BCRestResponse requestSyncUseUrlParams(BCRestRequest request) throws BCRestHttpRequestException {
        return execute(request, false, true);
    }

    /**
     * Async calls always pass urlParams false. The cast in handleError holds because execute wraps
     * every failure in BCRestHttpRequestException.
     */
    private void requestAsync(final BCRestRequest request, final boolean secure, final BCRestTemplateCallback callback) {
        new BCBackgroundTask<Void, Void, BCRestResponse>() {
            @Override
            public BCRestResponse handleBackground(Void... params) throws Exception {
                return execute(request, secure, false);
            }

            @Override
            public void handleResult(BCRestResponse response) {
                callback.onResult(response);
            }

            @Override
            public void handleError(Exception error) {
                callback.onError((BCRestHttpRequestException) error);
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR);
    }

    private BCRestResponse execute(BCRestRequest request, boolean secure, boolean urlParams) throws BCRestHttpRequestException {
        // Example: a POST with params {"a":1} sent through requestSync carries the body {"a":1}.
        // The same request through requestSyncUseUrlParams, or sent as a GET, appends ?a=1
        // instead. A POST without params sends no body.
        boolean jsonBody = !urlParams && request.params != null
                && (request.method == BCRestRequestMethod.POST || request.method == BCRestRequestMethod.PUT);
        HttpURLConnection connection = null;
        try {
            // withParams is the opposite of jsonBody, so params go either into the body or into
            // the query, never both.
            connection = (HttpURLConnection) url(request, !jsonBody).openConnection();
            // Registered before anything is sent, so cancelRequest can reach the connection from
            // the start.
            running.put(request, connection);
            // Over plain HTTP the secure flag has no effect.
            if (secure && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(
                        new BCRestSSLSocketFactory().getSSLSocketFactory(request.certificateSpec));
            }
            connection.setRequestMethod(request.method.name());
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Content-Type is set after the caller's headers, so it replaces any they gave.
            // setDoOutput and all headers must come before getOutputStream, which connects.
            if (jsonBody) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(request.params).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            BCLog.d(TAG, String.format("%s %s -> %d", request.method, connection.getURL(), code));
            // Only 2xx succeeds. The error body is never read; only the status code and message
            // are kept.
            if (code < 200 || code > 299) {
                throw new BCRestHttpRequestException(code, message);
            }
            return new BCRestResponse(code, message, read(connection.getInputStream()), headers(connection));
        } catch (BCRestHttpRequestException e) {
            throw e;
        } catch (Exception e) {
            BCLog.e(TAG, "Request failed.", e);
            throw new BCRestHttpRequestException(e.toString());
        } finally {
            running.remove(request);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A relative url resolves against the root by the usual rules. A root path ending in /v1/ plus
     * cards gives /v1/cards, but /v1 plus cards gives /cards, because the last segment is
     * replaced. An absolute url ignores the root.
     */
    private URL url(BCRestRequest request, boolean withParams) throws IOException {
        URL url;
        if (request.url == null) {
            url = new URL(rootUrl);
        } else {
            url = rootUrl == null ? new URL(request.url) : new URL(new URL(rootUrl), request.url);
        }
        // An empty map adds nothing, not even a question mark.
        if (!withParams || request.params == null || request.params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder(url.toString());
        // Example: params q=a b and n=2, in that order, give ?q=a+b&n=2 on a URL without a query,
        // or &q=a+b&n=2 after an existing ?x=1. URLEncoder writes spaces as +.
        char separator = url.getQuery() == null ? '?' : '&';
        for (Map.Entry<String, Object> param : request.params.entrySet()) {
            query.append(separator)
                    .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            separator = '&';
        }
        return new URL(query.toString());
    }

    /**
     * Header names are matched without case, as HTTP does; the status line (null key) is left out.
     */
    private static Map<String, List<String>> headers(HttpURLConnection connection) {
        // A later name that differs only in case replaces the earlier one's values.
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        return headers;
    }

    /**
     * Closes the stream and decodes the whole body as UTF-8, whatever charset the server declares;
     * an empty body gives an empty string.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
