// Stand-in for Umeng's UMEmoji: an animated picture shared by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMEmoji extends BaseMediaObject {

    public UMEmoji(Context context, String url) {
        super(url);
    }
}
