/*
 * BCTokenDtoCard reads these with valueOf, so an unknown state string throws.
 */
package at.privatra.sdk.token;

/**
 * The state of a card; it travels by name (JSON "state", parcels).
 */
public enum BCCardState {
    ACTIVE,
    PREVIEW,
    ONBOARDING,
    SUSPENDED,
    NOT_EMBOSSED
}
