/*
 * Describes a bottom sheet's height percentage, title, tag and title visibility, and makes those
 * fields Parcelable; the content fragment is held separately and is lost on a parcel round trip.
 */
package at.privatra.sdk.ui.business.models

import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment

data class BottomSheetModel(
    val heightInPercent: Int = 95,
    val title: String?,
    val tag: String? = null,
    val hideTitle: Boolean = false
) : Parcelable {

    // Not written to the parcel
    lateinit var content: Fragment

    /**
     * Reads fields in the same order writeToParcel writes them, so changing one side without the
     * other misreads every later field.
     */
    internal constructor(parcel: Parcel) : this(
        heightInPercent = parcel.readInt(),
        title = parcel.readString(),
        tag = parcel.readString(),
        hideTitle = parcel.readInt() != 0
    )

    /**
     * False for an instance rebuilt from a parcel until content is assigned again, because content
     * is not parcelled.
     */
    internal fun isInitialized(): Boolean = this::content.isInitialized

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(heightInPercent)
        parcel.writeString(title)
        parcel.writeString(tag)
        parcel.writeInt(if (hideTitle) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BottomSheetModel> {
        override fun createFromParcel(parcel: Parcel): BottomSheetModel {
            return BottomSheetModel(parcel)
        }

        override fun newArray(size: Int): Array<BottomSheetModel?> {
            return arrayOfNulls(size)
        }
    }
}
