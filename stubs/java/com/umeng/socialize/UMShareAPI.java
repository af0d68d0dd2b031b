// Stand-in for Umeng's UMShareAPI: shares go out through Android's share intent (ShareAction), which
// hands nothing back, so an activity result has no platform to reach.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Does nothing here, unlike Umeng's, which hands the result to the platform's SDK so share
     * callbacks fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
