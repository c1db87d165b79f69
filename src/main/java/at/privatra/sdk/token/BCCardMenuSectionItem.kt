package at.privatra.sdk.token

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import java.io.Serializable

/**
 * Describes a single item in the card menu which provides a piece of information for the user.
 *
 * @param iconUrl The URL to the icon used for the menu item.
 * @param menuItemUrl The URL for this particular menu item. Which will be called, if the menu item type is URL.
 * @param displayTitle The display title of the menu item
 * @param displayMessage The display message of the menu item
 * @param itemType The menu item type for this menu item. See [BCCardMenuItemType] for more information.
 * @param toggleEnabled Specifies if a menu item of the type toggle is activated or not. If no type is set, you can neglect this value.
 */
data class BCCardMenuSectionItem(val iconUrl: String?,
                                 val menuItemUrl: String? = null,
                                 val displayTitle: String?,
                                 val displayMessage: String? = null,
                                 val itemType: BCCardMenuItemType,
                                 var toggleEnabled: Boolean = false): Parcelable, Serializable {

    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy.
     * writeToParcel never writes it, so it comes back null after a parcel round trip.
     */
    @IgnoredOnParcel
    var customActionBlock: (() -> Unit)? = null

    companion object CREATOR : Parcelable.Creator<BCCardMenuSectionItem> {
        override fun createFromParcel(parcel: Parcel): BCCardMenuSectionItem {
            val iconUrl = parcel.readString()
            val menuItemUrl = parcel.readString()
            val displayTitle = parcel.readString()
            val displayMessage = parcel.readString()
            // Read at the same position where writeToParcel wrote it, using the enum's own
            // name-based format.
            val itemType = BCCardMenuItemType.createFromParcel(parcel)
            // The boolean is stored as an int; any nonzero value reads as true.
            val toggleEnabled = parcel.readInt() != 0
            return BCCardMenuSectionItem(iconUrl, menuItemUrl, displayTitle, displayMessage, itemType, toggleEnabled)
        }

        override fun newArray(size: Int): Array<BCCardMenuSectionItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares two section items. Ignores the query parameters of the icon url and the menu item url.
     */
    fun compare(other: BCCardMenuSectionItem): Boolean {
        // Unlike equals, this skips menuItemUrl entirely and compares icon URLs only up to "?". So
        // "icon.png?v=1" and "icon.png?v=2" match, and two null icon URLs match too.
        return this.iconUrl?.substringBefore("?") == other.iconUrl?.substringBefore("?") &&
                this.displayTitle == other.displayTitle &&
                this.displayMessage == other.displayMessage &&
                this.itemType == other.itemType &&
                this.toggleEnabled == other.toggleEnabled
    }

    /**
     * The field order here is the contract createFromParcel reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.iconUrl)
        parcel.writeString(this.menuItemUrl)
        parcel.writeString(this.displayTitle)
        parcel.writeString(this.displayMessage)
        this.itemType.writeToParcel(parcel, flags)
        parcel.writeInt(if (this.toggleEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
