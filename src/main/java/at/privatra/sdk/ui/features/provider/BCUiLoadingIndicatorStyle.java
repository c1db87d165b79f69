package at.privatra.sdk.ui.features.provider;

/**
 * Styles used for loading indicator.
 */
public enum BCUiLoadingIndicatorStyle {
  /**
   * Only two styles exist, so a switch over this enum needs just these two cases.
   */
  DARK,
  LIGHT
}
