// Stand-in for Umeng's UMusic: a 音乐 shared by its address.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url);
    }
}
