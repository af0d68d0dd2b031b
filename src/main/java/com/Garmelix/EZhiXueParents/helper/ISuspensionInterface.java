/*
 * Items that supply a sticky header tag and say whether it shows.
 */
package com.Garmelix.EZhiXueParents.helper;

public interface ISuspensionInterface {

    //获取悬停的TAG
    String getSuspensionTag();

    //是否要悬停
    boolean isShowSuspension();
}
