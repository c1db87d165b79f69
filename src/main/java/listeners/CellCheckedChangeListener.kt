package listeners

import android.widget.CompoundButton

import at.privatra.sdk.token.BCCardMenuSectionItem

/**
 * Stores a settings toggle's new state on its item and runs the item's action block.
 */
internal class CellCheckedChangeListener(
    private val item: BCCardMenuSectionItem,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        item.toggleEnabled = isChecked
        item.customActionBlock?.invoke()
    }
}
