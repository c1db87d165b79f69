/*
 * Parses a QR-code REST response body into an action plus the fields that belong to that action.
 * The action string decides which JSON keys are read: error and success read title, message and
 * error_code, while both webview actions read webview_url and the nested data object. Any field
 * not read stays null, and activeCardRequired stays false.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.core.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BCTokenQRCodeResponse {
  public QRCodeAction action;
  public String title;
  public String message;
  public String errorCode;
  public String webViewUrl;
  public String miniAppId;
  /**
   * Defaults to false, so it is false for every action except a webview response whose data sets
   * active_bank_account_required.
   */
  public Boolean activeCardRequired = false;

  public BCTokenQRCodeResponse(BCRestResponse response) throws JSONException {
    // A null response or body leaves every field at its default, with action null.
    if (response == null || response.getResponseBody() == null)
      return;
    JSONObject jsonObject = new JSONObject(response.getResponseBody());
    if (!jsonObject.isNull("action")) {
      // An unknown action string yields null here, so none of the other fields are parsed.
      action = QRCodeAction.getValue(jsonObject.getString("action"));
    }

    if (action != null) {
      // SILENT has no case, so only action is set for it.
      switch (action) {
        case ERROR:
        case SUCCESS:
          if (!jsonObject.isNull("title")) {
            title = jsonObject.getString("title");
          }

          if (!jsonObject.isNull("message")) {
            message = jsonObject.getString("message");
          }

          if(!jsonObject.isNull("error_code")) {
            errorCode = jsonObject.getString("error_code");
          }

          break;
        case WEBVIEW:
        case WEBVIEW_INTERNAL:
          if (!jsonObject.isNull("webview_url")) {
            webViewUrl = jsonObject.getString("webview_url");
          }

          if(!jsonObject.isNull("data")) {
            // data is read as a string and parsed again, so it may arrive either as a nested
            // object or as a string holding JSON.
            JSONObject jsonData = new JSONObject(jsonObject.getString("data"));

            if(!jsonData.isNull("mini_app_id")) {
              miniAppId = jsonData.getString("mini_app_id");
            }

            // Missing key gives false; the JSON key name differs from the field name.
            activeCardRequired = jsonData.optBoolean("active_bank_account_required", false);
          }
      }
    }
  }

  public enum QRCodeAction {
    SILENT("silent"),
    WEBVIEW("webview"),
    WEBVIEW_INTERNAL("new_webview"),
    SUCCESS("success"),
    ERROR("error");

    private String apiName;

    QRCodeAction(String apiName) {
      this.apiName = apiName;
    }

    /**
     * Matches the API name case-insensitively, so "NEW_WEBVIEW" maps to WEBVIEW_INTERNAL; returns
     * null when nothing matches.
     */
    public static QRCodeAction getValue(String key) {
      for (QRCodeAction value : QRCodeAction.values()) {
        if (value.apiName.compareToIgnoreCase(key) == 0) {
          return value;
        }
      }

      return null;
    }
  }

  public QRCodeAction getAction() {
    return action;
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public String getErrorCode() {
    return errorCode;
  }


  public String getWebViewUrl() {
    return webViewUrl;
  }

  public String getMiniAppId() {
    return miniAppId;
  }

  public Boolean getActiveCardRequired() {
    return activeCardRequired;
  }
}
