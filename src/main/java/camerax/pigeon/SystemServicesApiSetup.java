/*
 * Binds three named message channels on a BinaryMessenger to one SystemServicesApi, or sets their
 * handlers to null when the api is null. All three channels share one codec, which comes from the
 * api when it is present. Each handler gets the same api plus its channel's index 0, 1 or 2, in
 * declaration order.
 */
package camerax.pigeon;

import messaging.BinaryMessenger;
import messaging.MessageCodec;
import channel.BasicMessageChannel;
import checks.Assertions;
import webview.proxy.StandardCodec;
import webview.proxy.SystemServicesApi;
import webview.proxy.SystemServicesHandler;

public abstract class SystemServicesApiSetup {

    public static void setUpMessageHandlers(BinaryMessenger binaryMessenger, SystemServicesApi api) {
        Assertions.checkNotNull(binaryMessenger, "binaryMessenger");
        // A StandardCodec is still built for a null api, because each channel is constructed with
        // a codec even when its handler will be null.
        MessageCodec codec = api != null ? api.codecSource.getCodec() : new StandardCodec(0);
        BasicMessageChannel channel1 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.pigeon_defaultConstructor", codec, null);
        // The api check repeats for each channel, so a null api leaves all three channels with a
        // null handler.
        if (api != null) {
            channel1.setMessageHandler(new SystemServicesHandler(api, 0));
        } else {
            channel1.setMessageHandler(null);
        }

        BasicMessageChannel channel2 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.requestCameraPermissions", codec, null);
        if (api != null) {
            channel2.setMessageHandler(new SystemServicesHandler(api, 1));
        } else {
            channel2.setMessageHandler(null);
        }

        BasicMessageChannel channel3 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.SystemServicesManager.getTempFilePath", codec, null);
        if (api != null) {
            channel3.setMessageHandler(new SystemServicesHandler(api, 2));
        } else {
            channel3.setMessageHandler(null);
        }
    }
}
