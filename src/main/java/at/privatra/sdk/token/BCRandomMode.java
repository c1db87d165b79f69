/*
 * Maps each mode to a device file path; the throw after the switch is reached only if a constant
 * is added without a case.
 */
package at.privatra.sdk.token;

import kotlin.NoWhenBranchMatchedException;

public enum BCRandomMode {

    URANDOM, RANDOM;

    public final String getFilePath() {
        switch (this) {
            case URANDOM:
                return "/dev/urandom";
            case RANDOM:
                return "/dev/random";
        }

        throw new NoWhenBranchMatchedException();
    }
}
