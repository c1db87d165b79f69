package at.privatra.sdk.ui.presentation.viewservices.location;

import android.location.Location;

import async.Continuation;

public interface LocationService {
    boolean isLocationServiceEnabled();

    /**
     * The Location arrives through the continuation, which accepts Location or any supertype.
     */
    Object getLocation(Continuation<? super Location> continuation);
}
