package at.privatra.sdk.token;

import android.content.Context;

/**
 * Maintains a WebSocket connection over which
 * <ul>
 *     <li>payments are received and confirmed</li>
 *     <li>merchant tokens are confirmed</li>
 *     <li>merchant tokens are burned</li>
 * </ul>
 *
 * @see BCTokenWebSocketConfig
 */
public interface BCTokenWebSocketManager {

    /**
     * Callback for user action requests received via {@link BCTokenWebSocketManager}
     */
    interface BCTokenWebSocketPaymentCallback {
        /**
         * User action requested by solicitor to confirm or reject a merchant token
         *
         * @param tokenId Merchant token to confirm or reject
         * @param expiryTimestamp Expiry timestamp of the merchant token
         * @param merchantName Name of the merchant
         * @param tokenPermissions Parsed permissions of the merchant token
         */
        void onRequestMerchantTokenConfirmation(String tokenId, long expiryTimestamp, String merchantName, BCPaymentRequest tokenPermissions);

        /**
         * User action requested by solicitor to authorize or reject a payment request
         *
         * @param transactionID ID of the payment transaction
         * @param timestampMillis timestamp of the payment request
         * @param paymentRequest parsed payment details
         * @param transactionType the type of transaction
         */
        void onRequestPaymentConfirmation(String transactionID, long timestampMillis, BCPaymentRequest paymentRequest, BCTransactionType transactionType);

        /**
         * Status update for confirmation of merchant token
         *
         * @param merchantTokenMessage The merchant token message
         */
        void onMerchantTokenUpdate(BCMerchantTokenMessage merchantTokenMessage);

        /**
         * Notification that a merchant token has been burned
         *
         * @param merchantTokenId      ID of the burned merchant token
         * @param updatingSelectedToken whether the selected token is being updated
         */
        void onTokenBurned(String merchantTokenId, boolean updatingSelectedToken);

        /**
        * Payment did fail to be processed.
        *
        * @param messageId      Message id of the payment
        * @param statusCode the status code of the error
        * @param statusDescription Description of the error
        * @param merchantName Name of the merchant
        * @param venueName Name of the venue of the payment
        */
        void onPaymentDidFail(String messageId, int statusCode, String statusDescription, String merchantName, String venueName);

        /**
         * Payment did succeed to be processed.
         *
         * @param messageId      Message id of the payment
         * @param amount the amount of the transaction
         * @param currency Currency of the transaction
         * @param merchantName Name of the merchant
         * @param venueName Name of the venue of the payment
         */
        void onPaymentDidSucceed(String messageId, int amount, String currency, String merchantName, String venueName);
        
        /**
         * Loyalty notification received
         */
        void onReceiveLoyaltyNotification();

        /**
         * General notification
         *
         * @param notificationId ID of the notification
         * @param timestampMillis timestamp of the notification
         * @param notification parsed notification
         */
        void onReceiveNotification(String notificationId, long timestampMillis, BCNotification notification);
    }

    /** Builds {@link BCTokenWebSocketManager} objects. */
    class Builder {
        /**
         * Builds a {@link BCTokenWebSocketManager} object for the given environment.
         *
         * @param context     A context object
         * @param environment Environment to target
         * @param clientCert  The client certificate
         * @param domain      The domain
         * @param config      Configuration for the WebSocket
         * @param callback    A callback for user events
         */
        public static BCTokenWebSocketManager create(Context context, BCTokenManager.Environment environment, String clientCert, BCDomain domain, BCTokenWebSocketConfig config,
                                                     BCTokenWebSocketPaymentCallback callback) {
            // Each call builds a new manager from the arguments as given. Nothing here reuses an
            // earlier instance, so a caller that wants one manager has to keep the returned object
            // and call connect and disconnect on it.
            return new BCTokenWebSocketManagerImpl(context, environment, clientCert, domain, config, callback);
        }
        /**
         * Builds a {@link BCTokenWebSocketManager} object for the given environment.
         *
         * @param context     A context object
         * @param environment Environment to target
         * @param config      Configuration for the WebSocket
         * @param callback    A callback for user events
         */
        public static BCTokenWebSocketManager create(Context context, BCTokenManager.Environment environment, BCTokenWebSocketConfig config,
                                                     BCTokenWebSocketPaymentCallback callback) {
            // This overload passes null for both the client certificate and the domain, the same
            // as calling the full overload with those two left out. A certificate can still be set
            // later with setClientCertificateSpec, which also takes its passphrase. No method on
            // this interface sets the domain later.
            return new BCTokenWebSocketManagerImpl(context, environment, null, null, config, callback);
        }
    }

    /**
     * Configure the language used for WebSocket responses.
     *
     * @param language Language to use
     */
    void setLanguage(BCLanguage language);

    /**
     * Close the WebSocket connection.
     *
     * @param cancelNotificationsAndPendingPayments whether to cancel notifications and outstanding payment confirmation requests
     */
    void disconnect(boolean cancelNotificationsAndPendingPayments);

    /**
     * Open a WebSocket connection.
     */
    void connect();

    /**
     * Queries the current connection status of the SDK to the backend
     *
     * @return true if the SDK is currently connected to the backend
     */
    boolean isConnected();

    /**
     * Used to set a client certificate for WebSocket connections.
     *
     * @param clientCert the client certificate
     * @param clientCertPassphrase the passphrase for the client certificate
     */
    void setClientCertificateSpec(String clientCert, String clientCertPassphrase);
}
