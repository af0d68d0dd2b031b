/*
 * Builds a media object for one kind of content, sets its title, description and thumbnail, and
 * shares it to one platform through the Umeng ShareAction. The public methods differ only in the
 * media class they build. They also differ in whether the thumbnail comes from a url string or a
 * resource id. Each of them funnels into share.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

/**
 * 友盟分享：图片、视频、音乐、动图、网页
 */
public class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Both the shared picture and its thumbnail are built from strings, each as its own UMImage.
     */
    public static void shareImage(Activity activity, String url, String title, String desc, String thumb, SHARE_MEDIA platform) {
        share(activity, new UMImage(activity, url), title, desc, new UMImage(activity, thumb), platform);
    }

    /**
     * thumbRes is a resource id, wrapped in a UMImage as the thumbnail; the music and emoji
     * methods do the same.
     */
    public static void shareVideo(Activity activity, String url, String title, String desc, int thumbRes, SHARE_MEDIA platform) {
        share(activity, new UMVideo(url), title, desc, new UMImage(activity, thumbRes), platform);
    }

    public static void shareMusic(Activity activity, String url, String title, String desc, int thumbRes, SHARE_MEDIA platform) {
        share(activity, new UMusic(url), title, desc, new UMImage(activity, thumbRes), platform);
    }

    public static void shareEmoji(Activity activity, String url, String title, String desc, int thumbRes, SHARE_MEDIA platform) {
        share(activity, new UMEmoji(activity, url), title, desc, new UMImage(activity, thumbRes), platform);
    }

    public static void shareWeb(Activity activity, String url, String title, String desc, String thumb, SHARE_MEDIA platform) {
        share(activity, new UMWeb(url), title, desc, new UMImage(activity, thumb), platform);
    }

    /**
     * Title, description and thumbnail are set on the media before it is handed to ShareAction. No
     * callback is set, so the caller is not told whether the share succeeded.
     */
    private static void share(Activity activity, BaseMediaObject media, String title, String desc, UMImage thumb, SHARE_MEDIA platform) {
        media.setTitle(title);
        media.setDescription(desc);
        media.setThumb(thumb);
        new ShareAction(activity).setPlatform(platform).withMedia(media).share();
    }
}
