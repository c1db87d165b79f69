package at.privatra.sdk.ui.features.provider;

import at.privatra.sdk.ui.business.models.BCUiError;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Used to request the Camera permission the SDK needs.
 */
public interface BCUiCameraProvider extends Serializable {

    /**
     * Requests the Camera permission which SDK needs.
     *
     * @param onSuccess called on success
     * @param onError called when request fails
     */
    void requestCameraPermission(Function0<Unit> onSuccess, Function1<? super BCUiError, Unit> onError);

}
