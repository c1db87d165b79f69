package at.privatra.sdk.token

import android.os.Parcelable
import androidx.annotation.ColorInt
import kotlinx.parcelize.Parcelize

/**
 * The tutorial the backend sets (see [BCTokenManager.requestTutorial]).
 */
@Parcelize
class BCTutorial(
    val pages: List<BCTutorialPage>,
    @ColorInt val paginationPrimaryColor: Int?,
    @ColorInt val paginationSecondaryColor: Int?
) : Parcelable

@Parcelize
class BCTutorialPage(
    val imageUrl: String?,
    val title: String?,
    @ColorInt val titleColor: Int?,
    val message: String?,
    @ColorInt val fontColor: Int?,
    val primaryButton: BCTutorialPageButton?,
    val secondaryButton: BCTutorialPageButton?
) : Parcelable

@Parcelize
class BCTutorialPageButton(
    val title: String,
    @ColorInt val fontColor: Int?,
    @ColorInt val backgroundColor: Int?,
    val action: BCTutorialButtonAction?,
    val url: String?
) : Parcelable
