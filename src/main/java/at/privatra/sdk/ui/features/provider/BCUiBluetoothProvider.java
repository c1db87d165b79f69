package at.privatra.sdk.ui.features.provider;

import android.os.Build;

import androidx.annotation.RequiresApi;

import at.privatra.sdk.ui.business.models.BCUiError;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Used to request Bluetooth and the Bluetooth permissions the SDK needs.
 */
public interface BCUiBluetoothProvider extends Serializable {

    /**
     * Requests the Bluetooth permissions which SDK needs.
     *
     * @param onSuccess called on success
     * @param onError called when request fails
     */
    @RequiresApi(Build.VERSION_CODES.S)
    void requestBluetoothPermission(Function0<Unit> onSuccess, Function1<? super BCUiError, Unit> onError);

    /**
     * Requests the Bluetooth which SDK needs.
     *
     * @param onSuccess called on success
     * @param onError called when request fails
     */
    void requestBluetooth(Function0<Unit> onSuccess, Function1<? super BCUiError, Unit> onError);

}
