/*
 * Holds the codes and portal URL for one barcode, plus an unread-messages flag. The flag is set
 * once from the count at construction, so a count of 0 or less gives false and a count of 3 gives
 * true. hideUnreadMessagesBagde can only clear it.
 */
package at.privatra.sdk.token;

public class BCBarcode {

    public final String onlineLongCode;
    public final String shortCode;
    public final String portalUrl;
    public boolean unreadMessagesBadge = false;

    public BCBarcode(final String onlineLongCode, final String shortCode, final String portalUrl, final int unreadMessageCount) {
        this.onlineLongCode = onlineLongCode;
        this.shortCode = shortCode;
        this.portalUrl = portalUrl;
        this.unreadMessagesBadge = unreadMessageCount > 0;
    }

    public String getOnlineLongCode() {
        return onlineLongCode;
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void hideUnreadMessagesBagde(){
        unreadMessagesBadge = false;
    }


    public boolean showUnreadMessagesBadge(){
        return unreadMessagesBadge;
    }
}
