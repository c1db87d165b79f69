/*
 * Holds the display values of one tutorial page, copied from a BCTutorialPage by init. The setters
 * are private, so init is the only writer, and every field stays null until it has run.
 */
package at.privatra.sdk.ui.features.tutorial.page

import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModel
import at.privatra.sdk.token.BCTutorialPage
import at.privatra.sdk.token.BCTutorialPageButton

class TutorialPageViewModel : ViewModel() {

    var imageUrl: String? = null
        private set

    var title: String? = null
        private set

    var message: String? = null
        private set

    @ColorInt
    var textColor: Int? = null
        private set

    @ColorInt
    var titleColor: Int? = null
        private set

    var primaryButton: BCTutorialPageButton? = null
        private set

    var secondaryButton: BCTutorialPageButton? = null
        private set

    /**
     * Each call replaces all seven fields, setting null wherever the page has no value.
     */
    fun init(page: BCTutorialPage) {
        imageUrl = page.imageUrl
        title = page.title
        titleColor = page.titleColor
        message = page.message
        textColor = page.fontColor
        primaryButton = page.primaryButton
        secondaryButton = page.secondaryButton
    }
}
