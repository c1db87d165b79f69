/*
 * Immutable value holding five identity strings and two ImageSettingsParcel objects, written into
 * an Android Parcel as numbered fields. The constructor stores each argument as given.
 * writeToParcel emits the values under tags 1 to 7, between an object header and its closing call,
 * and the two settings objects are nested through their own writeToParcel.
 */
package camerax.pigeon;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelBase;

public final class CaptureMetadataParcel
        extends ParcelBase {

    public final String brandName;
    public final String modelName;
    public final String serialNumber;
    public final String firmwareVersion;
    public final String deviceId;
    public final ImageSettingsParcel frontSettings;
    public final ImageSettingsParcel backSettings;

    public CaptureMetadataParcel(String brandName, String modelName, String serialNumber, String firmwareVersion, String deviceId, ImageSettingsParcel frontSettings, ImageSettingsParcel backSettings)
    {
        super();
        this.brandName = brandName;
        this.modelName = modelName;
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
        this.deviceId = deviceId;
        this.frontSettings = frontSettings;
        this.backSettings = backSettings;
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds an instance from a Parcel.
     */
    public static final Parcelable.Creator<CaptureMetadataParcel> CREATOR = new ParcelCreator(17);

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // The returned position must be passed to finishObjectHeader after the last field, so
        // every field write has to sit between these two calls.
        int i = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeString(parcel, 1, brandName);
        SafeParcelWriter.writeString(parcel, 2, modelName);
        SafeParcelWriter.writeString(parcel, 3, serialNumber);
        SafeParcelWriter.writeString(parcel, 4, firmwareVersion);
        SafeParcelWriter.writeString(parcel, 5, deviceId);
        SafeParcelWriter.writeParcelable(parcel, 6, frontSettings, flags);
        SafeParcelWriter.writeParcelable(parcel, 7, backSettings, flags);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
    
}
