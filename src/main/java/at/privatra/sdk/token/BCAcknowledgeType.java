/*
 * Pairs each acknowledgement choice with the lowercase string that getValue returns.
 */
package at.privatra.sdk.token;

public enum BCAcknowledgeType {
    OK("ok"),
    CANCEL("cancel");

    private String value;

    BCAcknowledgeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
