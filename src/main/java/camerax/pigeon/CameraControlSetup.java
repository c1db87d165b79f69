/*
 * Binds five CameraControl channel names on the given messenger, all sharing one codec. When an
 * api is given, each channel gets its own CameraControlHandler, tagged with an index from 0 to 4.
 * With a null api, each of the five channels has its handler cleared instead. The channels
 * themselves are not kept after setUp returns.
 */
package camerax.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import webview.proxy.CameraControlApi;
import webview.proxy.CameraControlHandler;
import webview.proxy.FlutterContext;
import webview.proxy.StandardCodec;

/** Registers the CameraControl message channels on a binary messenger. */
public abstract class CameraControlSetup {
  /** Sets up an instance of `CameraControlApi` to handle messages through the `binaryMessenger`. */
  public static void setUp(BinaryMessenger binaryMessenger, CameraControlApi api) {
    FlutterContext ctx = api != null ? api.context : null;
    // The codec comes from the api's context when both exist; otherwise a new StandardCodec(0) is
    // made, so channels are still built with a codec when the api is null.
    MessageCodec codec = ctx != null ? ctx.getApi() : new StandardCodec(0);
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.camera_android_camerax.CameraControl.enableTorch",
              codec,
              null);
      if (api != null) {
        // All five handlers wrap the same api and differ only by this int, so the index is what
        // tells them apart; keep each number paired with its channel name.
        channel.setMessageHandler(new CameraControlHandler(api, 0));
      } else {
        // Setting a null handler unregisters whatever was bound to this name before, which is how
        // a null api tears the channels down.
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.camera_android_camerax.CameraControl.setZoomRatio",
              codec,
              null);
      if (api != null) {
        channel.setMessageHandler(new CameraControlHandler(api, 1));
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.camera_android_camerax.CameraControl.startFocusAndMetering",
              codec,
              null);
      if (api != null) {
        channel.setMessageHandler(new CameraControlHandler(api, 2));
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.camera_android_camerax.CameraControl.cancelFocusAndMetering",
              codec,
              null);
      if (api != null) {
        channel.setMessageHandler(new CameraControlHandler(api, 3));
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.camera_android_camerax.CameraControl.setExposureCompensationIndex",
              codec,
              null);
      if (api != null) {
        // Index 4 goes with setExposureCompensationIndex; a new channel needs its own name and the
        // next unused index.
        channel.setMessageHandler(new CameraControlHandler(api, 4));
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
