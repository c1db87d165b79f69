/*
 * Three environments a setup can target: production, sandbox and staging.
 */
package at.privatra.sdk.ui.business.models;

public enum BCUiEnvironment {
    PRODUCTION,
    SANDBOX,
    STAGING
}
