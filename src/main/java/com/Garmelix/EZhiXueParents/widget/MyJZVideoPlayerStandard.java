/*
 * Subclass of the JiaoZi standard video player that forwards both constructors and adds no
 * behaviour.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 微课视频播放器：饺子播放器的标准界面
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
