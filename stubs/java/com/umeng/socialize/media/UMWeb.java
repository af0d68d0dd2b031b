// Stand-in for Umeng's UMWeb: a 网页 shared by its address.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
