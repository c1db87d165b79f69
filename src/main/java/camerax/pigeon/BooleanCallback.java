/*
 * Subclasses must implement applyStateChange, while handleStateChange does nothing unless
 * overridden.
 */
package camerax.pigeon;

public abstract class BooleanCallback {

    public void handleStateChange(boolean state)
    {
    }

    public abstract void applyStateChange(boolean state);
}
