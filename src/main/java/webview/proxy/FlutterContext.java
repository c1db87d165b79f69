/*
 * Holds the binary messenger, Android context and renderer that the proxy APIs share, and builds
 * those APIs on demand. The constructor wraps the messenger in a BinaryMessengerHolder and a
 * MessengerApi for the ApiHandler, and starts with settings disabled. The codec is created on the
 * first getApi call and reused after that. Display lookup, lifecycle owner and main-thread posting
 * all depend on whether the current context is an Activity. Each factory method passes this object
 * and a fixed integer to a new proxy API instance.
 */
package webview.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

public final class FlutterContext {

    public messenger.CodecHolder messageCodec;

    public final io.flutter.embedding.engine.renderer.l_2 renderer;
    public final messenger.BinaryMessenger binaryMessenger;
    /**
     * Not final: replacing it changes what getDisplay, getLifecycleOwner and runOnMainThread see
     * on their next call.
     */
    public Context context;
    public boolean initialized;
    public MessageSupport.CameraListener listener;
    /**
     * Null until the first getApi call, then reused by every later call.
     */
    public ProxyApiCodec cachedApi;
    public final core.Settings settings;
    public final ApiHandler apiHandler;

    public FlutterContext(
            messenger.BinaryMessenger binaryMessenger,
            Context context,
            io.flutter.embedding.engine.renderer.l_2 renderer) {
        super();
        kotlinsupport.Assertions.checkParameter(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
        BinaryMessengerHolder binaryMessengerHolder = new BinaryMessengerHolder(binaryMessenger);
        MessengerApi messengerApi = new MessengerApi(0, binaryMessengerHolder);
        this.apiHandler = new ApiHandler(messengerApi);
        core.Settings newSettings = new core.Settings();
        newSettings.enabled = false;
        this.settings = newSettings;
        this.context = context;
        this.renderer = renderer;
    }
    public final messenger.MessageCodec getApi() {
        if (this.cachedApi == null) {
            ProxyApiCodec newCodec = new ProxyApiCodec(this);
            this.cachedApi = newCodec;
        }
        ProxyApiCodec codec = this.cachedApi;
        kotlinsupport.Assertions.checkNotNull(codec);
        return codec;
    }



    public final Display getDisplay() {
        Context context = this.context;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // A non-Activity context or a destroyed Activity yields no display.
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // API 30 and above ask the Activity directly; older releases use the window service's
        // default display.
        return sdkInt >= 30 ? activity.getDisplay() : ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
    }

    public final androidx.lifecycle.u_2 getLifecycleOwner() {
        Context context = this.context;
        // A context that is itself a lifecycle owner is returned as is, a plain Activity is
        // wrapped in an ActivityLifecycleOwner, and any other context yields null.
        if (context instanceof androidx.lifecycle.u_2) {
            return (androidx.lifecycle.u_2) context;
        }
        if (context instanceof Activity) {
            return new ActivityLifecycleOwner((Activity) context);
        }
        return null;
    }

    public final ProxyApiImpl newImplApi1() {
        return new ProxyApiImpl(this, 1);
    }

    public final ProxyApiDelegate newDelegateApi1() {
        return new ProxyApiDelegate(this, 1);
    }

    public final ProxyApiAdapter newAdapterApi0() {
        return new ProxyApiAdapter(this, 0);
    }

    public final ProxyApiDelegate newDelegateApi9() {
        return new ProxyApiDelegate(this, 9);
    }

    public final ProxyApiAdapter newAdapterApi1() {
        return new ProxyApiAdapter(this, 1);
    }

    public final ProxyApiDelegate newDelegateApi4() {
        return new ProxyApiDelegate(this, 4);
    }

    public final ProxyApiAdapter newAdapterApi8() {
        return new ProxyApiAdapter(this, 8);
    }

    public final ProxyApiImpl newImplApi4() {
        return new ProxyApiImpl(this, 4);
    }

    public final ProxyApiImpl newImplApi5() {
        return new ProxyApiImpl(this, 5);
    }

    public final ProxyApiDelegate newDelegateApi6() {
        return new ProxyApiDelegate(this, 6);
    }

    public final ProxyApiImpl newImplApi6() {
        return new ProxyApiImpl(this, 6);
    }

    public final ProxyApiAdapter newAdapterApi5() {
        return new ProxyApiAdapter(this, 5);
    }

    public final ProxyApiDelegate newDelegateApi8() {
        return new ProxyApiDelegate(this, 8);
    }

    public final ProxyApiDelegate newDelegateApi12() {
        return new ProxyApiDelegate(this, 12);
    }

    public final void runOnMainThread(ApiErrorLogger apiErrorLogger) {
        Context context = this.context;
        // runOnUiThread runs the task at once when already on the UI thread. A non-Activity
        // context always posts to the main looper, so the task runs later.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(apiErrorLogger);
        } else {
            new Handler(Looper.getMainLooper()).post(apiErrorLogger);
        }
    }
}
