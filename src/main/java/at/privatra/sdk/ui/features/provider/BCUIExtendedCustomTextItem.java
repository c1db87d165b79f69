/*
 * Lists a second set of customizable text identifiers, kept as a separate enum type. A constant
 * from this set and one from the first enum are different types, so no single parameter typed as
 * one enum accepts both.
 */
package at.privatra.sdk.ui.features.provider;

/**
 * Further text items which can be customized.
 */
public enum BCUIExtendedCustomTextItem {
    /**
     * Inserting a constant anywhere but the end shifts the ordinal of every later constant, which
     * changes results for code that stores or compares ordinals rather than names.
     */
    bcui_static_url_suspendedHelp,
    /**
     * valueOf(String) matches case-sensitively, so a lookup must use this exact mixed casing, such
     * as qrCodeInvalid, or it throws IllegalArgumentException.
     */
    bcui_error_qrCodeInvalid_title,
    bcui_error_qrCodeInvalid_message,
    bcui_error_http_title,
    bcui_error_http_message,
    bcui_error_mCommerce_message,
    bcui_error_bluebuy_noConnection_title,
    bcui_error_bluebuy_noConnection_message,
    bcui_error_bluebuy_noBluetooth_title,
    bcui_error_bluebuy_noBluetooth_message,
    bcui_error_bluebuy_notSupported_title,
    bcui_error_bluebuy_notSupported_message,
    bcui_cardmenu_cardPlaceholder,
    bcui_settings_resetApp,
    bcui_settings_resetAppDialog_title,
    bcui_settings_resetAppDialog_success_title,
    bcui_pinview_setupPin,
    bcui_pinview_confirmPin,
    bcui_pinview_error_pinDoesNotMatch,
    bcui_pinview_verifyPin,
    bcui_pinview_error_wrongPin,
    bcui_pinview_error_wrongPinSecondLastTry,
    bcui_pinview_error_wrongPinLastTry,
    bcui_numberpad_whypin_url,
    bcui_pinview_resetAppDialog_title,
    bcui_pinview_resetAppDialog_message,
    bcui_barcodeview_showBarcode,
    bcui_paymentoverlay_successReload,
    bcui_paymentoverlay_successReloadButton,
    bcui_paymentoverlay_errorReloadButton,
    bcui_paymentoverlay_cancelledReload,
    bcui_blueBuy_bluetoothDialog_message,
    bcui_blueBuy_error_noPayableAccounts_title,
    bcui_blueBuy_error_noPayableAccounts_message,
    bcui_blueBuy_error_noMachines_title,
    bcui_blueBuy_error_noMachines_message,
    bcui_cardcell_bluecodeexpired_message,
    bcui_cardcell_bluecodeexpired_button,
    bcui_cardcell_default_firstcard_message,
    bcui_cardcell_default_firstcard_button,
    bcui_cardcell_default_additionalcard_message,
    bcui_cardcell_default_additionalcard_button,
    bcui_cardcell_onboarding_message,
    bcui_cardcell_noBarcodes_title,
    bcui_cardcell_noBarcodes_message,
    bcui_cardcell_noBarcodes_button,
    bcui_account_delete_title,
    bcui_account_delete_message,
    bcui_account_delete_button_confirm,
    bcui_notification_paymentSuccess_channel_name,
    bcui_notification_paymentSuccess_channel_description,
    bcui_miniapp_onboardingError_title,
    bcui_miniapp_onboardingError_message,
    /**
     * The last constant has no trailing comma, unlike the other enum; both forms compile the same.
     */
    bcui_miniapp_onboardingError_button
}
