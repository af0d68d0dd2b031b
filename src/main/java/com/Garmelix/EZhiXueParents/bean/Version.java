/*
 * Holds the strings of one app version record, namely a version value, a download address, a
 * description text and a client type, with no parsing or comparison.
 */
package com.Garmelix.EZhiXueParents.bean;

public class Version {
    public String android_version;
    public String android_url;
    public String android_content;
    public String client_type;

    @Override
    public String toString() {
        return "Version{" +
                "android_version='" + android_version + '\'' +
                ", android_url='" + android_url + '\'' +
                ", android_content='" + android_content + '\'' +
                ", client_type='" + client_type + '\'' +
                '}';
    }
}
