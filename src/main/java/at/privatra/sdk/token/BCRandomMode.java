package at.privatra.sdk.token;

import com.google.android.gms.internal.measurement.ga_2;

public enum BCRandomMode {

    URANDOM, RANDOM;

    public final String getFilePath() {
        switch (this) {
            case URANDOM:
                return "/dev/urandom";
            case RANDOM:
                return "/dev/random";
        }

        throw new ga_2();
    }
}
