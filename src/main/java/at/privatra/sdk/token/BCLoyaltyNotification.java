/*
 * Models one loyalty notification and when it expires. It can be built from JSON and written back
 * with toJson under the same keys, and it counts how often it was fetched. isExpired ends it
 * either at a time stamp or after a number of fetches. The fetch count lives only in this object,
 * so it lasts only if it is saved through toJson and read back.
 */
package at.privatra.sdk.token;

import org.json.JSONException;
import org.json.JSONObject;

public class BCLoyaltyNotification {

    protected static final String KEY_EXP_ENTRIES = "expires_after";
    protected static final String KEY_FETCHED_ENTRIES = "fetched";

    public String url;
    public String target;
    public String message;
    public String backgroundColor;
    public String fontColor;
    public String iconUrl;
    public String iconData;

    public long expiresOnTimestamp;
    public int expiresAfterEntries;
    public int fetchedEntries;


    /**
     * Either rule expires the notification, and a value of 0 or less turns that rule off.
     * expiresOnTimestamp is in seconds and is multiplied by 1000 to compare with the millisecond
     * clock. With expiresAfterEntries at 3, the notification expires once fetchedEntries reaches
     * 3.
     */
    public boolean isExpired() {

        boolean isExpired = false;

        if (expiresOnTimestamp > 0 && System.currentTimeMillis() > expiresOnTimestamp * 1000) {
            isExpired = true;
        }

        if (expiresAfterEntries > 0 && fetchedEntries >= expiresAfterEntries) {
            isExpired = true;
        }

        return isExpired;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("url", url);
        json.put("target", target);
        json.put("message", message);
        json.put("bg_color", backgroundColor);
        json.put("color", fontColor);
        json.put("icon_url", iconUrl);
        json.put("icon_data", iconData);
        json.put("expires_on", expiresOnTimestamp);
        json.put(KEY_EXP_ENTRIES, expiresAfterEntries);
        json.put(KEY_FETCHED_ENTRIES, fetchedEntries);

        return json;
    }

    /**
     * optString turns missing text keys into empty strings. Only the two icon fields are then set
     * to null when they are empty or the literal text "null", which is what optString gives back
     * for a JSON null.
     */
    public BCLoyaltyNotification(JSONObject json) throws JSONException {
        url = json.optString("url");
        target = json.optString("target");
        message = json.optString("message");
        backgroundColor = json.optString("bg_color");
        fontColor = json.optString("color");

        iconUrl = json.optString("icon_url");
        if (iconUrl.equalsIgnoreCase("null") || (iconUrl.length() == 0)) {
            iconUrl = null;
        }

        iconData = json.optString("icon_data");
        if (iconData.equalsIgnoreCase("null") || (iconData.length() == 0)) {
            iconData = null;
        }

        // getLong throws when the key is missing or not numeric; the catch turns that into 0,
        // which switches off the time rule.
        try {
            expiresOnTimestamp = json.getLong("expires_on");
        } catch (JSONException e) {
            // value does not exist
            expiresOnTimestamp = 0;
        }

        try {
            expiresAfterEntries = json.getInt(KEY_EXP_ENTRIES);
        } catch (JSONException e) {
            // value does not exist
            expiresAfterEntries = 0;
        }

        // optInt gives 0 when the key is missing, so a new notification starts with no fetches
        // counted.
        fetchedEntries = json.optInt(KEY_FETCHED_ENTRIES);

    }

    public BCLoyaltyNotification() {

    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getFetchedEntries() {
        return fetchedEntries;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getIconData() {
        return iconData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public void incrementFechted() {
        this.fetchedEntries++;
    }

    public boolean isTargetBrowser() {
        return "browser".equalsIgnoreCase(target);
    }

    /**
     * An empty target also counts as webview, so a notification without a target falls under the
     * webview case.
     */
    public boolean isTargetWebView() {
        return target.isEmpty() || "webview".equalsIgnoreCase(target);
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setExpiresAfterEntries(int expiresAfterEntries) {
        this.expiresAfterEntries = expiresAfterEntries;
    }

    public void setExpiresAfterTimestamp(long expiresOn) {
        this.expiresOnTimestamp = expiresOn;
    }

    public void setFetchedEntries(int fetchedEntries) {
        this.fetchedEntries = fetchedEntries;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
