/*
 * Immutable recording description: a settings object, two strings, and arrays of audio tracks,
 * video tracks, tags and subtitles, written into an Android Parcel under tags 1 to 7. The
 * constructor keeps the caller's arrays by reference, so later changes to them show up in the
 * written parcel.
 */
package camerax.pigeon;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelBase;

public final class RecordingSessionParcel
        extends ParcelBase {

    public final RecordingSettings settings;
    public final String filePath;
    public final String displayName;
    public final AudioTrackParcel[] audioTracks;
    public final VideoTrackParcel[] videoTracks;
    public final String[] tags;
    public final SubtitleParcel[] subtitles;

    public RecordingSessionParcel(RecordingSettings settings, String filePath, String displayName, AudioTrackParcel[] audioTracks, VideoTrackParcel[] videoTracks, String[] tags, SubtitleParcel[] subtitles)
    {
        super();
        this.settings = settings;
        this.filePath = filePath;
        this.displayName = displayName;
        this.audioTracks = audioTracks;
        this.videoTracks = videoTracks;
        this.tags = tags;
        this.subtitles = subtitles;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<RecordingSessionParcel> CREATOR = new ParcelCreator(18);

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int i = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeParcelable(parcel, 1, settings, flags);
        SafeParcelWriter.writeString(parcel, 2, filePath);
        SafeParcelWriter.writeString(parcel, 3, displayName);
        // Tags 4, 5 and 7 carry parcelable arrays written with the caller's flags, while tag 6
        // carries the plain string array.
        SafeParcelWriter.writeParcelableArray(parcel, 4, audioTracks, flags);
        SafeParcelWriter.writeParcelableArray(parcel, 5, videoTracks, flags);
        SafeParcelWriter.writeStringArray(parcel, 6, tags);
        SafeParcelWriter.writeParcelableArray(parcel, 7, subtitles, flags);
        SafeParcelWriter.finishObjectHeader(parcel, i);
    }
    
}
