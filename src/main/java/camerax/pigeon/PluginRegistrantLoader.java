/*
 * Registers generated plugins with a PluginEngine by reflectively calling the static
 * GeneratedPluginRegistrant.registerWith(PluginEngine). Any failure, in either the method lookup
 * or the call itself, is logged under the GeneratedPluginsRegister tag and is not passed on to the
 * caller.
 */
package camerax.pigeon;

import android.util.Log;

import java.lang.reflect.Method;

import engine.PluginEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public abstract class PluginRegistrantLoader {

    public static void registerGeneratedPlugins(PluginEngine engine) {
        try {
            Class registrantClass = GeneratedPluginRegistrant.class;
            Class[] paramTypes = new Class[]{PluginEngine.class};
            Method registerWithMeth = registrantClass.getDeclaredMethod("registerWith", paramTypes);
            // A null receiver is passed because registerWith is invoked as a static method taking
            // only the engine.
            registerWithMeth.invoke(null, engine);
        } catch (Exception e) {
            Log.e("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine (" + engine + ") but could not find or invoke the GeneratedPluginRegistrant.");
            Log.e("GeneratedPluginsRegister", "Received exception while registering", e);
        }
    }
}
