/*
 * Tracks whether the app has any started activity by registering as a process-wide activity
 * lifecycle callback and recording starts and stops by class name. A single static instance is
 * created by init, either directly or through the get overloads, and is registered with the
 * Application once. onActivityStarted and onActivityStopped keep startedActivities and the
 * background flag in step. They notify listeners only on transitions: background when the list
 * empties, and foreground on the first start after that. The listener list is copy-on-write, so
 * callbacks can change it while events are being dispatched.
 */
package at.privatra.sdk.token.libraries.com.sjl.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**<p>Foreground provides awareness of the foreground/background state of an Android application.</p>
 * <p>The real complexity of doing this tends to come from
 * transient intents within the application, which,
 * however, do not actually pull the application into the
 * background.</p>
 *
 * <p>In order to track active activities in the application,
 * {@link Listener#onBecameForeground()} is only called
 * once the application returns from the background. And,
 * similarly, {@link Listener#onBecameBackground()} is only
 * called when the last started activity is stopped.</p>
 *
 */
public class Foreground implements Application.ActivityLifecycleCallbacks
{
    /** Callback class for background/foreground events */
    public interface Listener
    {
        /**
         * Called after the last tracked activity stops; an exception thrown here is caught and
         * ignored, and the remaining listeners are still called.
         */
        void onBecameBackground();
        /**
         * Called on the first activity start after a background period, never for the first start
         * after registration; exceptions are ignored here too.
         */
        void onBecameForeground();
    }

    /**
     * Set once by init and never cleared. The first Application passed in stays registered for the
     * life of the process, and later init or get calls with another Application return this same
     * object.
     */
    public static Foreground instance;

    /** Whether the current application has just entered the foreground. */
    public boolean applicationDidEnterForeground;

    /** Callback listeners */
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /** Current application state */
    public boolean background = false;

    /** Keep track of running activities */
    public final ArrayList<String> startedActivities = new ArrayList<String>(3);

    /**
     * Obtain the Foreground object - registers with the application environment.
     * Does nothing if already initialised
     * @param application The application reference
     * @return The newly set up Foreground - or the existing one if already set up
     */
    public static Foreground init(final Application application)
    {
        if (instance == null)
        {
            instance = new Foreground();
            // Registration sits inside the null check so the callbacks are added only once;
            // registering twice would deliver every start and stop twice.
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Get the Foreground instance.
     * Might raise an exception if not already set up.
     * @return The foreground instance
     */
    public static Foreground get()
    {
        // Unlike the other overloads, this one has no Application to register with. It therefore
        // cannot create the instance and throws until init or a parameterised get has run once.
        if (instance == null)
        {
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        }
        return instance;
    }

    /**
     * Creates and registers the instance on first use by way of init; init repeats the null check
     * itself, so this check only skips the call.
     */
    public static Foreground get(final Application application)
    {
        if (instance == null)
        {
            init(application);
        }
        return instance;
    }

    /**
     * Get the Foreground instance.
     * Will initialise the object if not already done.
     * @param context A context to initialise the Foreground if required
     * @return The Foreground instance
     */
    public static Foreground get(final Context context)
    {
        if (instance == null)
        {
            // An Activity or Service is not itself the Application, so the application context is
            // used. If even that is not an Application, nothing can be registered and the call
            // fails.
            final Context appContext = context.getApplicationContext();
            if (appContext instanceof Application)
            {
                return init((Application)appContext);
            }
            throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
        }
        return instance;
    }

    /**
     * Add the callback listener
     * @param listener The listener instance to be added
     */
    public void addListener(final Listener listener)
    {
        // There is no duplicate check, so adding the same listener twice makes it receive every
        // event twice.
        this.listeners.add(listener);
    }

    /**
     * Remove the callback listener
     * @param listener The listener instance to be removed
     */
    @SuppressWarnings("unused") // user/api method
    public void removeListener(final Listener listener)
    {
        // Removes only the first matching entry, so a listener that was added twice keeps getting
        // events after one removal.
        this.listeners.remove(listener);
    }

    /**
     * Gets whether or not the current application is running in the background.
     *
     * @return True if the application is being run in the background. False otherwise.
     */
    public boolean isBackground()
    {
        // False from launch until the list of started activities first becomes empty.
        return this.background;
    }

    /**
     * Example: after registration activity A starts (false); A stops (background becomes true); A
     * starts again (true); B then starts (false). A listener reading this flag inside
     * onBecameForeground sees true, because the flag is set before the loop runs.
     */
    public boolean getApplicationDidEnterForeground() {
        return applicationDidEnterForeground;
    }

    /**
     * The creation, resume, pause, save-state and destroy callbacks are empty; only starts and
     * stops change the tracked state.
     */
    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState)
    {
    }

    @Override
    @SuppressWarnings("unused") // method signature
    public void onActivityDestroyed(final Activity activity)
    {
    }

    @Override
    @SuppressWarnings("unused") // method signature
    public void onActivityPaused(final Activity activity)
    {
    }

    @Override
    @SuppressWarnings("unused") // method signature
    public void onActivityResumed(final Activity activity)
    {
    }

    @Override  
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState)
    {
    }

    @Override
    public void onActivityStarted(final Activity activity)
    {
        // Activities are tracked by class name, one entry per start. Two started instances of one
        // class add two entries, and each stop removes one.
        this.startedActivities.add(activity.getLocalClassName());

        // background starts false, so the first start after launch fires no onBecameForeground and
        // leaves applicationDidEnterForeground false. Only a return after every tracked activity
        // stopped counts as entering the foreground.
        if (this.background)
        {
            // Cleared before the listeners run, so a listener that calls isBackground already sees
            // the foreground state.
            this.background = false;
            this.applicationDidEnterForeground = true;
            // The copy-on-write list lets a listener add or remove listeners while this loop runs;
            // the loop sees the list as it was when iteration began.
            for (final Listener l : listeners)
            {
                try
                {
                    l.onBecameForeground();
                }
                catch (final Exception exc)
                {
                    // Listener failures are ignored
                }
            }
        } else {
            // The flag holds only for the start that ended the background state; any later start
            // clears it.
            this.applicationDidEnterForeground = false;
        }
    }

    @Override
    public void onActivityStopped(final Activity activity)
    {
        // remove drops one entry for that class name. A stop with no matching entry leaves the
        // list unchanged, and if the list is already empty, the check below reports background
        // again.
        this.startedActivities.remove(activity.getLocalClassName());

        // Android starts the next activity before stopping the previous one, so moving between
        // activities never empties the list. It empties only when no tracked activity remains
        // started.
        if (this.startedActivities.size() == 0)
        {
            // Set before the listeners run, so they see isBackground as true; the next
            // onActivityStarted reads this flag to decide whether to report a return to the
            // foreground.
            this.background = true;

            for (final Listener l : this.listeners)
            {
                try
                {
                    l.onBecameBackground();
                }
                catch (final Exception exc)
                {
                    // Listener failures are ignored
                }
            }
        }
    }
}
