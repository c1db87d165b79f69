package at.privatra.sdk.token

import android.os.Parcel
import android.os.Parcelable

/**
 * The type of menu item to describe what the menu item is used for.
 *
 * @property INFO The info type menu item is for displaying descriptive information.
 * @property URL The URL type menu items are for displaying actionable links.
 * @property TOGGLE The toggle type menu item is for showing a different view in the parent app.
 *
 * This is used in combination with the [BCCardMenuSectionItem].
 */
enum class BCCardMenuItemType : Parcelable {
    INFO, URL, TOGGLE, CUSTOM_ACTION, CUSTOM_ACTION_WARNING;

    companion object CREATOR : Parcelable.Creator<BCCardMenuItemType> {
        /**
         * Constants travel by name, so reader and writer must use the same constant names; valueOf
         * throws for an unknown one.
         */
        override fun createFromParcel(parcel: Parcel): BCCardMenuItemType = valueOf(parcel.readString())

        override fun newArray(size: Int): Array<BCCardMenuItemType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Storing the name rather than the ordinal keeps reordering constants harmless.
        dest.writeString(name)
    }
}
