package at.privatra.sdk.token

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Represents a section within the card menu which contains multiple items with information for the user.
 *
 * @param uniqueId The unique identifier to specify this menu section. I.e. the contract id of a card sction.
 * @param displayName The display name for the given menu section. I.e. the card display name.
 * @param iconUrl The icon URL for the given menu section. I.e. the card image URL
 * @param items All the actual information displayed within a menu section.
 */
data class BCCardMenuSection(val uniqueId: String?,
                             val displayName: String? = null,
                             var iconUrl: String? = null,
                             val items: List<BCCardMenuSectionItem>?): Parcelable, Serializable {

    companion object CREATOR : Parcelable.Creator<BCCardMenuSection> {
        override fun createFromParcel(parcel: Parcel): BCCardMenuSection {
            // The three strings must be read in the order writeToParcel writes them. A null
            // written as a string reads back as null.
            val uniqueId = parcel.readString()
            val displayName = parcel.readString()
            val iconUrl = parcel.readString()
            // Items follow as a presence flag (0 means null), then a count, then each item via its
            // own creator.
            val items = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<BCCardMenuSectionItem>(size)
                for (i in 0 until size) {
                    list.add(BCCardMenuSectionItem.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return BCCardMenuSection(uniqueId, displayName, iconUrl, items)
        }

        override fun newArray(size: Int): Array<BCCardMenuSection?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Layout example: uniqueId, displayName, iconUrl, then 0 for null items, or 1, the count, and
     * each item. Keep this in step with createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.uniqueId)
        parcel.writeString(this.displayName)
        parcel.writeString(this.iconUrl)
        if (this.items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.items.size)
            for (item in this.items) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
