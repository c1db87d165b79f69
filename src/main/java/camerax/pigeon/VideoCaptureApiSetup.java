/*
 * Binds three VideoCapture message channels on a BinaryMessenger to a CameraControlApi, or sets
 * their handlers to null when no api is given. The codec comes from the api if present and is
 * otherwise a new StandardCodec. Each VideoCaptureHandler receives the api plus index 0, 1 or 2,
 * following channel order.
 */
package camerax.pigeon;

import messaging.BinaryMessenger;
import channel.BasicMessageChannel;
import checks.Assertions;
import webview.proxy.CameraControlApi;
import webview.proxy.StandardCodec;
import webview.proxy.VideoCaptureHandler;
import messaging.MessageCodec;

public abstract class VideoCaptureApiSetup {

    public static void setUpVideoCaptureMessageHandlers(BinaryMessenger binaryMessenger, CameraControlApi api) {
        // The messenger is checked first, before any codec or channel is created.
        Assertions.checkNotNull(binaryMessenger, "binaryMessenger");
        MessageCodec codec = api != null ? api.codecSource.getCodec() : new StandardCodec(0);
        BasicMessageChannel channel1 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.withOutput", codec, null);
        // The same api check is repeated for each of the three channels, so a null api leaves
        // every channel with a null handler.
        if (api != null) {
            channel1.setMessageHandler(new VideoCaptureHandler(api, 0));
        } else {
            channel1.setMessageHandler(null);
        }

        BasicMessageChannel channel2 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.getOutput", codec, null);
        if (api != null) {
            channel2.setMessageHandler(new VideoCaptureHandler(api, 1));
        } else {
            channel2.setMessageHandler(null);
        }

        BasicMessageChannel channel3 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.VideoCapture.setTargetRotation", codec, null);
        if (api != null) {
            channel3.setMessageHandler(new VideoCaptureHandler(api, 2));
        } else {
            channel3.setMessageHandler(null);
        }
    }
}
