package at.privatra.sdk.token

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Represents a card menu which contains all the card and wallet related menu sections and items.
 *
 * @param walletSection The wallet section which describes the default wallet related menu items.
 * @param cardSection The card sections which describes custom card related menu items.
 */
data class BCCardMenu(
    val walletSection: BCCardMenuSection?,
    val cardSection: List<BCCardMenuSection>?
): Parcelable, Serializable {

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Android's Parcel looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<BCCardMenu> {
        override fun createFromParcel(parcel: Parcel): BCCardMenu {
            // Reads must mirror writeToParcel exactly: a presence flag (0 means null), then the
            // payload.
            val wallet = if (parcel.readInt() == 0) null else BCCardMenuSection.CREATOR.createFromParcel(parcel)
            // Card sections come as a presence flag, then a count, then that many sections.
            val cards = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<BCCardMenuSection>(size)
                for (i in 0 until size) {
                    list.add(BCCardMenuSection.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return BCCardMenu(wallet, cards)
        }

        override fun newArray(size: Int): Array<BCCardMenu?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Layout example: no wallet and two card sections gives 0, 1, 2, section, section.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.walletSection == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.walletSection.writeToParcel(parcel, flags)
        }

        if (this.cardSection == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.cardSection.size)
            for (section in this.cardSection) {
                section.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
