/*
 * Parcelable data for a backend-defined tutorial. A tutorial is an ordered list of pages plus two
 * optional pagination colours. Each page has an optional image URL, texts, colours and up to two
 * buttons.
 */
package at.privatra.sdk.token

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The tutorial the backend sets (see [BCTokenManager.requestTutorial]).
 */
@Parcelize
class BCTutorial(
    val pages: List<BCTutorialPage>,
    val paginationPrimaryColor: Int?,
    val paginationSecondaryColor: Int?
) : Parcelable

/**
 * All fields may be null, so a page can lack an image, title, message or either button.
 */
@Parcelize
class BCTutorialPage(
    val imageUrl: String?,
    val title: String?,
    val titleColor: Int?,
    val message: String?,
    val fontColor: Int?,
    val primaryButton: BCTutorialPageButton?,
    val secondaryButton: BCTutorialPageButton?
) : Parcelable

/**
 * Only the title is required; the colours, action and URL may each be absent.
 */
@Parcelize
class BCTutorialPageButton(
    val title: String,
    val fontColor: Int?,
    val backgroundColor: Int?,
    val action: BCTutorialButtonAction?,
    val url: String?
) : Parcelable
