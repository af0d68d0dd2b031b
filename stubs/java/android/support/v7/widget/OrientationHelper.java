// Stand-in for the Android support library's OrientationHelper: the orientation constants.
package android.support.v7.widget;

public abstract class OrientationHelper {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private OrientationHelper() {
    }
}
