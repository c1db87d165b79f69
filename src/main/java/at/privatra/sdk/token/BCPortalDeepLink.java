/*
 * Maps each portal destination to the string that getPortalDeepLink returns. NONE and HOME both
 * return "home", so the string alone cannot tell those two apart.
 */
package at.privatra.sdk.token;

/**
 * Enumeration of all deep links available in the portal.
 */
public enum BCPortalDeepLink {
    /**
     * Represents the absence of a deep link (= home).
     */
    NONE("home"),

    /**
     * Home.
     */
    HOME("home"),

    /**
     * Limit information.
     */
    LIMITS("limits"),

    /**
     * Frequently Asked Questions.
     */
    FAQ("faq"),

    /**
     * General Terms and Conditions.
     */
    TERMS("tos"),

    /**
     * Map of points of sale that accept this payment.
     */
    MAP("map"),

    /**
     * List of past transactions.
     */
    TRANSACTIONS("transactions");

    private String deepLink;

    BCPortalDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Get the portal deep link associated to the enumeration element.
     * @return The portal deep link.
     */
    public String getPortalDeepLink() {
        return deepLink;
    }
}
