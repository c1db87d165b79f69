/*
 * Pulls card_request_token out of a JSON response body. The token stays null when the response or
 * its body is null, or when the key is missing or JSON null. A body that is not a JSON object
 * makes the constructor throw JSONException.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.core.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BCTokenDtoCardRequestToken {

    protected String mCardRequestToken;

    public BCTokenDtoCardRequestToken(BCRestResponse response) throws JSONException {

        if (response != null && response.getResponseBody() != null) {
            JSONObject root = new JSONObject(response.getResponseBody());

            if (!root.isNull("card_request_token")) {
                mCardRequestToken = root.getString("card_request_token");
            }
        }
    }

    public String getCardRequestToken() {
        return mCardRequestToken;
    }
}
