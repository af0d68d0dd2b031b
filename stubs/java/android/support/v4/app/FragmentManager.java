// Stand-in for the Android support library's FragmentManager: a thin wrapper over a framework android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    // Tags given through this wrapper are kept apart from the framework's own, as the two managers
    // are separate in the real library: Glide uses the same tag for its framework and its support
    // fragment, and each side casts what it finds.
    static final String TAG_PREFIX = "support:";

    final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fm.findFragmentByTag(TAG_PREFIX + tag);
    }

    /**
     * Shares the framework back stack, unlike the real library.
     */
    public boolean popBackStackImmediate() {
        return fm.popBackStackImmediate();
    }
}
