/*
 * Wraps exactly one Throwable, which must be non-null; a null argument makes the constructor throw
 * NullPointerException.
 */
package camerax.pigeon;

public final class FailureHolder {

    static {
        new FailureHolder(new FailureException("Failure occurred while trying to finish a future.", 0));
    }

    public final Throwable failure;

    public FailureHolder(Throwable t) {
        if (t != null) failure = t;
        else throw new NullPointerException();
    }
}
