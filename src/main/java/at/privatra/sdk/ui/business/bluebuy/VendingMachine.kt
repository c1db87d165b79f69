/*
 * Holds a vending machine's id, title, optional product list and optional currency, and copies it
 * through an Android Parcel by hand. writeToParcel and CREATOR.createFromParcel must use the same
 * field order: id, title, a list-presence flag, the count and products, then currency.
 */
package at.privatra.sdk.ui.business.bluebuy

import android.os.Parcel
import android.os.Parcelable
import at.privatra.sdk.bluetooth.BCVendingMachineProduct

data class VendingMachine(
    val id: String,
    val title: String,
    val products: List<BCVendingMachineProduct>? = null,
    val currency: String? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // The 0/1 flag keeps a null list apart from an empty one. Null writes only 0, while an
        // empty list writes 1 and then a size of 0, so it reads back as an empty list.
        if (products == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(products.size)
            for (product in products) {
                parcel.writeParcelable(product, flags)
            }
        }
        parcel.writeString(currency)
    }

    companion object CREATOR : Parcelable.Creator<VendingMachine> {
        override fun createFromParcel(parcel: Parcel): VendingMachine {
            return VendingMachine(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val array = ArrayList<BCVendingMachineProduct>(size)
                    for (i in 0 until size) {
                        // The products are read with this class's class loader, one per written
                        // entry.
                        array.add(parcel.readParcelable(VendingMachine::class.java.classLoader))
                    }
                    array
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VendingMachine?> {
            return arrayOfNulls(size)
        }
    }
}
