/*
 * Declares the REST client contract. Asynchronous calls report through BCRestTemplateCallback, and
 * synchronous ones return a BCRestResponse or throw BCRestHttpRequestException. Builder.create is
 * the entry point and returns a RestTemplateImpl for the chosen Environment.
 */
package at.privatra.sdk.core.network;

import at.privatra.sdk.core.Logger;

public interface BCRestTemplate {

    enum Environment {
        PRODUCTION,
        SANDBOX,
        STAGING;

        /**
         * Maps the environment to a Logger level: PRODUCTION turns logging off, and SANDBOX and
         * STAGING log at debug.
         */
        public int getLogLevel() {
            switch (this) {
                case PRODUCTION:
                    return Logger.OFF;

                case SANDBOX:
                case STAGING:
                // The default branch shares the debug level, so a constant added later logs at
                // debug unless it gets its own case.
                default:
                    return Logger.DEBUG;
            }
        }
    }

    void cancelRequest(BCRestRequest request);

    void request(BCRestRequest request, BCRestTemplateCallback callback);

    void requestSecure(BCRestRequest request, BCRestTemplateCallback callback);

    BCRestResponse requestSecureSync(BCRestRequest request) throws BCRestHttpRequestException;

    BCRestResponse requestSync(BCRestRequest request) throws BCRestHttpRequestException;

    BCRestResponse requestSyncUseUrlParams(BCRestRequest request) throws BCRestHttpRequestException;

    void setRootUrl(final String urlString);

    public static class Builder {

        public static BCRestTemplate create(Environment environment) {
            return new RestTemplateImpl(environment);
        }

    }

    public static interface BCRestTemplateCallback {

        void onError(BCRestHttpRequestException exception);

        void onResult(BCRestResponse response);
    }
}
