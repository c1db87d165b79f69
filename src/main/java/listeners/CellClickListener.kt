package listeners

import android.view.View

import at.privatra.sdk.token.BCCardMenuItemType
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.ui.features.settings.SettingsCellViewHolder

/**
 * A click on a settings row: custom rows run their action block, URL rows hand their title and URL
 * to [action], and a toggle row flips its switch.
 */
internal class CellClickListener(
    private val item: BCCardMenuSectionItem,
    private val action: (key: String, token: String) -> Unit,
    private val viewHolder: SettingsCellViewHolder,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (item.itemType) {
            BCCardMenuItemType.CUSTOM_ACTION,
            BCCardMenuItemType.CUSTOM_ACTION_WARNING -> item.customActionBlock?.invoke()
            BCCardMenuItemType.URL -> item.menuItemUrl?.let { action(item.displayTitle.orEmpty(), it) }
            // The switch's own listener then stores the new state.
            BCCardMenuItemType.TOGGLE -> viewHolder.binding.cellSwitch.toggle()
            BCCardMenuItemType.INFO -> {}
        }
    }
}
