/*
 * Parcelable overlay models that BCTokenDtoCard builds from a card's "overlay" object, with
 * Parcelize generating the parcel code for both classes. The enums are read with valueOf, so their
 * constant names must match the JSON text exactly. A missing display_strategy_appearance_delay
 * reads as 0.
 */
package at.privatra.sdk.token

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A message shown over a card, with up to two buttons.
 */
@Parcelize
class BCOverlay(
    val title: String?,
    val body: String?,
    val displayStrategy: BCOverlayDisplayStrategy?,
    val displayStrategyAppearanceDelay: Long,
    val type: BCOverlayType,
    val primaryButton: BCOverlayButton?,
    val secondaryButton: BCOverlayButton?
) : Parcelable

@Parcelize
class BCOverlayButton(
    val label: String?,
    val action: BCOverlayAction?,
    val url: String?,
    val target: BCOverlayTarget?
) : Parcelable

enum class BCOverlayAction { CUSTOM, HIDE, ONBOARD, OPEN_URL }

enum class BCOverlayTarget { DEEP_LINK, EXTERNAL_BROWSER, INTERNAL_BROWSER }

enum class BCOverlayType { BLOCKER, WARNING }

enum class BCOverlayDisplayStrategy { IMMEDIATE, PAYMENT_SUCCESS }
