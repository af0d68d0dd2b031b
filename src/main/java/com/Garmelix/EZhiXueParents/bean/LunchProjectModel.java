/*
 * Pairs a display title with an int resource id, both set once in the constructor.
 */
package com.Garmelix.EZhiXueParents.bean;

public class LunchProjectModel {
    public String title;
    public int resourceId;

    public LunchProjectModel(String title, int resourceId) {
        this.title = title;
        this.resourceId = resourceId;
    }
}
