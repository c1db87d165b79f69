package at.privatra.sdk.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class BCDisplayUtil {

    /**
     * This enum represents possible orientations of the display.
     *
     */
    public enum BCScreenOrientation {

        /**
         * The screen is in portrait orientation.
         *
         */
        PORTRAIT,
        /**
         * The screen is in landscape orientation.
         *
         */
        LANDSCAPE,
        /**
         * The screen is in inverse portrait orientation.
         *
         */
        INVERSE_PORTRAIT,
        /**
         * The screen is in inverse landscape orientation.
         *
         */
        INVERSE_LANDSCAPE
    }

    /**
     * This method returns a screen orientation.
     * <p>
     * The values can be checked against those in {@link BCScreenOrientation}
     * </p>
     *
     * @param context
     * @return one of the possible value of {@link BCScreenOrientation}
     */
    public static BCScreenOrientation getDisplayOrientation(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        // Rotation is measured from the device's natural orientation, so ROTATION_0 is always
        // reported as PORTRAIT. ROTATION_270 falls to the default.
        switch (display.getRotation()) {

            case Surface.ROTATION_0:
                return BCScreenOrientation.PORTRAIT;
            case Surface.ROTATION_90:
                return BCScreenOrientation.LANDSCAPE;
            case Surface.ROTATION_180:
                return BCScreenOrientation.INVERSE_PORTRAIT;
            default:
                return BCScreenOrientation.INVERSE_LANDSCAPE;
        }
    }

    /**
     * This method lets you resolve fractional dimens in a context-dependent way.
     *
     * @param context
     * @param fractionResId The id of the fractional dimension resource
     * @return the resolved dimension
     */
    public static int getFraction(Context context, int fractionResId) {
        // With base 100, a "25%" resource yields 25, and with a width of 1080 px the method
        // returns round(25 / 100 * 1080) = 270. A "%p" resource has the same base, so "25%p"
        // also returns 270.
        float percent = context.getResources().getFraction(fractionResId, 100, 100);

        return Math.round(percent / 100 * getDisplayWidth(context));

    }

    /**
     * This method retuns the location of a view inside of a parent ViewGroup.
     *
     * @param target
     * @param parent
     * @return an array of integers containing the x and y coordinates of {@code target}
     */
    public static int[] getLocationInViewGroup(View target, ViewGroup parent) {

        Rect offset = new Rect();
        // The drawing rect includes the target's scroll offset.
        target.getDrawingRect(offset);

        // The target must be a descendant of parent; otherwise this throws
        // IllegalArgumentException.
        parent.offsetDescendantRectToMyCoords(target, offset);

        return new int[]{offset.left, offset.top};
    }

    /**
     * This method returns the height of the status bar
     *
     * @param context
     * @return the status bar height in pixels
     */
    public static int getStatusBarHeight(Context context) {

        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the resource is not found, and in that case the height
        // stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * This method returns the height for the ActionBar
     *
     * @param context
     * @return the action bar height in pixels
     */
    public static int getToolBarHeight(Context context) {

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // Returns 0 when the theme has no actionBarSize. The array must be recycled after use.
        int actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return actionBarSize;
    }

    /**
     * This method converts a dimension value from DPI to pixels.
     *
     * @param context The context of activiy
     * @param dpi     Dimension value in DPI to convert to pixels
     * @return the dimension in pixels
     */
    public static int DPI2PX(Context context, int dpi) {
        // Adding 0.5 before truncating rounds to nearest for non-negative input. For example, 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5 px. Negative input truncates toward zero and can come
        // out one unit off.
        return (int) (dpi * getDensity(context) + 0.5f);
    }

    /**
     * This method converts a pixels value to DPI as {@link #DPI2PX(Context, int)} would do.
     *
     * @param context The context of activity
     * @param px      The value to be converted from px to DPI
     * @return the dimension in DPI
     */
    public static int PX2DPI(Context context, int px) {
        // Same rounding as DPI2PX. For example, 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which
        // becomes 3 dp.
        return (int) (px / getDensity(context) + 0.5f);
    }

    /**
     * This method returns the logical density of the display.
     *
     * @param context The context of activity
     * @return the value of the density
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * This method returns the height of your display.
     *
     * @param context
     * @return the visible display height in pixels (without the status bar height)
     */
    public static int getDisplayHeight(Context context) {
        // Total pixel height minus the status bar, so it is 0 px less when the status bar resource
        // is absent.
        return context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(
                context);
    }

    /**
     * This method returns the width of your display.
     *
     * @param context
     * @return the display width in pixels
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
