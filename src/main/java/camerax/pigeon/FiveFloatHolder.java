/*
 * Copies five values from a FiveFloatSource into Float fields by cast. Nulls pass through
 * unchanged, while any non-Float value throws ClassCastException during construction.
 */
package camerax.pigeon;

import app.parcel.creators.FiveFloatSource;

public final class FiveFloatHolder {

    public final Float brightness;
    public final Float contrast;
    public final Float saturation;
    public final Float sharpness;
    public final Float gamma;

    public FiveFloatHolder(FiveFloatSource source) {
        brightness = (Float) source.brightness;
        contrast = (Float) source.contrast;
        saturation = (Float) source.saturation;
        sharpness = (Float) source.sharpness;
        gamma = (Float) source.gamma;
    }
}
