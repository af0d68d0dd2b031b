// Stand-in for the Android support library's FragmentActivity: hands out the framework's fragment manager, wrapped.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    // One wrapper per activity: Glide keys its pending request-manager fragments by this object.
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
