/*
 * Supplies empty onStart and onStop so that subclasses override only the callbacks they need.
 */
package camerax.pigeon;

import lifecycle.LifecycleCallbacks;

public abstract class EmptyLifecycleAdapter
        implements LifecycleCallbacks
{
    @Override
    public void onStart() {}
    @Override
    public void onStop() {}
}
