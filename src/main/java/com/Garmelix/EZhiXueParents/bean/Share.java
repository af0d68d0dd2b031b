/*
 * Plain pair of a name and an image string, with no behavior.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 答卷分享
 */

public class Share {
    public String name;
    public String image;

    public Share() {
    }
}
