// Stand-in for Umeng's ShareAction: hands the title, description and address of what is shared to
// Android's share intent, aimed at the platform's app when it is installed, else to the chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    /**
     * Unlike Umeng, which shares through each platform's SDK and reports back to a listener, this
     * stub only starts Android's ACTION_SEND chooser with plain text, and never sends the thumb or
     * media as files.
     */
    public void share() {
        StringBuilder body = new StringBuilder();
        String title = media == null ? null : media.getTitle();
        for (String part : new String[]{title, media == null ? null : media.getDescription(), text,
                media == null ? null : media.toUrl()}) {
            if (part != null && part.length() > 0 && body.indexOf(part) < 0) {
                body.append(body.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (activity.getPackageManager().getLaunchIntentForPackage(platform.getPackageName()) != null) {
            send.setPackage(platform.getPackageName());
        }
        activity.startActivity(Intent.createChooser(send, "分享到" + platform.getShowWord()));
    }
}
