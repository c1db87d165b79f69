/*
 * Pulls claim_token out of a JSON response body. The token stays null when the response or its
 * body is null, or when the key is missing or JSON null. A body that is not a JSON object throws
 * JSONException.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.core.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BCTokenDtoLoyaltyClaimToken {

    protected String mLoyaltyClaimToken;

    public BCTokenDtoLoyaltyClaimToken(BCRestResponse response) throws JSONException {

        if (response != null && response.getResponseBody() != null) {
            JSONObject root = new JSONObject(response.getResponseBody());

            if (!root.isNull("claim_token")) {
                mLoyaltyClaimToken = root.getString("claim_token");
            }
        }
    }

    public String getLoyaltyClaimToken() {
        return mLoyaltyClaimToken;
    }
}
