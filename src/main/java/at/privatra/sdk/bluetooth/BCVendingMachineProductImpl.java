/*
 * Holds one product of a vending machine: its id, name, price split into two integers, and image
 * URL. It is filled either from a JSON object or from a Parcel, and the getters only return the
 * stored fields.
 */
package at.privatra.sdk.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

class BCVendingMachineProductImpl implements BCVendingMachineProduct, Parcelable {

    public String imageUrl;
    public String name;
    public int uniqueId;
    public int amount;
    public int amountDecimal;

    public BCVendingMachineProductImpl() {
    }

    /**
     * Field order must mirror writeToParcel: id, name, amount, amountDecimal, image URL.
     */
    public BCVendingMachineProductImpl(Parcel in) {
        uniqueId = in.readInt();
        name = in.readString();
        amount = in.readInt();
        amountDecimal = in.readInt();
        imageUrl = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueId);
        dest.writeString(name);
        dest.writeInt(amount);
        dest.writeInt(amountDecimal);
        dest.writeString(imageUrl);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Each key is optional; absent or null keys leave 0 or null. "euro" fills amount and
     * "euro_cent" fills amountDecimal, so {"euro":2,"euro_cent":5} gives amount 2 and
     * amountDecimal 5.
     */
    public BCVendingMachineProductImpl(JSONObject obj) throws JSONException {
        if (!obj.isNull("id"))
            this.uniqueId = obj.getInt("id");
        if (!obj.isNull("name"))
            this.name = obj.getString("name");
        if (!obj.isNull("euro"))
            this.amount = obj.getInt("euro");
        if (!obj.isNull("euro_cent"))
            this.amountDecimal = obj.getInt("euro_cent");
        if (!obj.isNull("image_url"))
            this.imageUrl = obj.getString("image_url");
    }


    @Override
    public final int getAmount() {
        return this.amount;
    }

    @Override
    public final int getAmountDecimal() {
        return this.amountDecimal;
    }

    @Override
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final int getUniqueId() {
        return this.uniqueId;
    }

}
