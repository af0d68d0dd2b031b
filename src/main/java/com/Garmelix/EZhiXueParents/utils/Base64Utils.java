/*
 * Converts text to and from Base64 over its UTF-8 bytes, passing null through unchanged.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 文本与 Base64 互转（UTF-8）：帖子、评论内容按此编码收发
 */
public class Base64Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Base64Utils() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps the result on one line, e.g. "abc" gives "YWJj".
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        if (base64 == null) {
            return null;
        }
        // DEFAULT decoding also accepts input that contains line breaks.
        return new String(Base64.decode(base64, Base64.DEFAULT), UTF_8);
    }
}
