/*
 * Immutable set of six encoding numbers, an audio flag and an output path, written into an Android
 * Parcel as eight numbered fields. writeToParcel opens an object header, writes tags 1 to 8 in
 * order, and closes the header with the position it got back.
 */
package camerax.pigeon;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelBase;

public final class ImageSettingsParcel
        extends ParcelBase {

    public final int bitRate;
    public final int frameRate;
    public final int width;
    public final int height;
    public final int iFrameInterval;
    public final int audioBitRate;
    public final boolean hasAudio;
    public final String outputPath;

    public ImageSettingsParcel(int bitRate, int frameRate, int width, int height, int iFrameInterval, int audioBitRate, boolean hasAudio, String outputPath)
    {
        super();
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.width = width;
        this.height = height;
        this.iFrameInterval = iFrameInterval;
        this.audioBitRate = audioBitRate;
        this.hasAudio = hasAudio;
        this.outputPath = outputPath;
    }

    /**
     * Android finds this static CREATOR field by name when it reads instances back from a Parcel.
     */
    public static final Parcelable.Creator<ImageSettingsParcel> CREATOR = new ParcelCreator(16);

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int i = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        // Each int field is written as a header carrying its tag and a 4-byte size, then the raw
        // int.
        SafeParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(bitRate);
        SafeParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(frameRate);
        SafeParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(width);
        SafeParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(height);
        SafeParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(iFrameInterval);
        SafeParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(audioBitRate);
        SafeParcelWriter.writeHeader(parcel, 7, 4);
        // The boolean travels as an int under the same 4-byte header: true writes 1, false writes
        // 0.
        parcel.writeInt(hasAudio ? 1 : 0);
        SafeParcelWriter.writeString(parcel, 8, outputPath);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
    
}
