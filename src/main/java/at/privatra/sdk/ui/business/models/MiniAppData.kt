/*
 * Parcelable mini-app data holding a JSON string. The code and callback fields are parsed from it
 * in the constructor and kept out of the parcel, so they are parsed again on unparceling.
 */
package at.privatra.sdk.ui.business.models

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class MiniAppData(
    val params: String,
    val isOverlayWebView: Boolean
) : Parcelable {

    @IgnoredOnParcel
    val code: String = getParam("ecom_id")

    @IgnoredOnParcel
    val xSuccess: String = getParam("x-success")

    @IgnoredOnParcel
    val xError: String = getParam("x-error")

    @IgnoredOnParcel
    val xCancel: String = getParam("x-cancel")

    val keepMiniAppOpen: Boolean
        get() = internalKeepMiniAppOpen == 1

    @IgnoredOnParcel
    val internalKeepMiniAppOpen: Int = JSONObject(params).optInt("keep_mini_app_open")

    private fun getParam(key: String): String {
        // getString throws when the key is missing or params is not JSON.
        return JSONObject(params).getString(key)
    }
}
