// Stand-in for the Android support library's Fragment: the framework's android.app.Fragment under the support name.
package android.support.v4.app;

import android.content.Context;

public class Fragment extends android.app.Fragment {

    public Fragment() {
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
        } catch (NoSuchMethodError e) {
            // Glide 3.7's SupportRequestManagerFragment was compiled against the real support Fragment,
            // whose getActivity() returns FragmentActivity; here getActivity() is the framework's final
            // one. Its onAttach(Activity) has called through to super before failing, so the fragment
            // is attached and Glide only goes without its link to a parent request manager.
            if (!getClass().getName().startsWith("com.bumptech.glide.")) {
                throw e;
            }
        }
    }
}
