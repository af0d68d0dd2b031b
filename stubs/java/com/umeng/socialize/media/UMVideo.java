// Stand-in for Umeng's UMVideo: a 视频 shared by its address.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
