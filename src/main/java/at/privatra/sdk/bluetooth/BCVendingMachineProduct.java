/*
 * A product offered by a machine, parcelable through a CREATOR on the interface itself that always
 * builds a BCVendingMachineProductImpl. getUniqueId is the id ProductSelectTask sends as
 * product_id.
 */
package at.privatra.sdk.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

public interface BCVendingMachineProduct extends Parcelable {

    Parcelable.Creator<BCVendingMachineProduct> CREATOR = new Parcelable.Creator<BCVendingMachineProduct>() {
        @Override
        public BCVendingMachineProduct createFromParcel(Parcel in) {
            return new BCVendingMachineProductImpl(in);
        }

        @Override
        public BCVendingMachineProduct[] newArray(int size) {
            return new BCVendingMachineProduct[size];
        }
    };

    int getAmount();

    int getAmountDecimal();

    String getImageUrl();

    String getName();

    int getUniqueId();
}
