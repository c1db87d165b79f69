/*
 * fromJson keeps the raw JSONObject and also maps it into the public BCCard, so toJson writes the
 * card back unchanged, unknown fields included. The required fields are "reference", "state" and,
 * inside an overlay, "type". If one is missing, or holds a name that valueOf does not know,
 * parsing throws. Other strings go through getNullableString, and booleans and longs through opt*
 * calls, which default to false or 0.
 */
package at.privatra.sdk.token

import org.json.JSONObject

/**
 * A card as the backend sends it (one element of the "cards" array); [toJson] gives back the JSON it was read from,
 * which is how [BCTokenManagerImpl] keeps the offline cards.
 */
class BCTokenDtoCard : JsonModel {

    /**
     * Starts empty, so toJson before fromJson gives {}.
     */
    private var json = JSONObject()

    /**
     * Set only by fromJson; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var card: BCCard
        private set

    override fun fromJson(json: JSONObject) {
        this.json = json
        // The limit is read as a string and parsed by BCTokenDtoLimit.fromJson. A null result
        // leaves the card without a limit, and its value and velocity parts are mapped only when
        // present. The last flag defaults to true when absent, unlike the other optBoolean fields.
        card = BCCard(
            json.getNullableString("id"),
            json.getString("reference"),
            BCCardState.valueOf(json.getString("state")),
            json.getNullableString("country"),
            json.getNullableString("name"),
            json.getNullableString("logo_url"),
            json.getNullableString("background_color"),
            json.optBoolean("blue_buy"),
            json.getNullableString("display_name"),
            json.getNullableString("logo_header_url"),
            json.getNullableString("onboarding_portal_url"),
            json.optLong("timestamp"),
            json.getNullableString("menu_portal_url"),
            json.getNullableString("card_meta_data"),
            json.getNullableString("contract_id"),
            BCTokenDtoLimit.fromJson(json.getNullableString("limit"))?.let { limit ->
                BCLimit(
                    limit.value?.let { BCLimitValue(it.p1w, it.p1d, it.p4d, it.p10d) },
                    limit.velocity?.let { BCLimitVelocity(it.p1h, it.p1d) },
                    limit.per_tx
                )
            },
            json.optJSONObject("overlay")?.let { overlay ->
                BCOverlay(
                    overlay.getNullableString("title"),
                    overlay.getNullableString("body"),
                    overlay.getNullableString("display_strategy")?.let { BCOverlayDisplayStrategy.valueOf(it) },
                    overlay.optLong("display_strategy_appearance_delay"),
                    BCOverlayType.valueOf(overlay.getString("type")),
                    overlay.optJSONObject("primary_button")?.toOverlayButton(),
                    overlay.optJSONObject("secondary_button")?.toOverlayButton()
                )
            },
            json.getNullableString("barcode_color"),
            json.optBoolean("show_privatra_logo", true)
        )
    }

    override fun toJson(): String = json.toString()

    /**
     * Action and target are optional, but when present they must match a constant name exactly, or
     * valueOf throws.
     */
    private fun JSONObject.toOverlayButton() = BCOverlayButton(
        getNullableString("label"),
        getNullableString("action")?.let { BCOverlayAction.valueOf(it) },
        getNullableString("url"),
        getNullableString("target")?.let { BCOverlayTarget.valueOf(it) }
    )
}
