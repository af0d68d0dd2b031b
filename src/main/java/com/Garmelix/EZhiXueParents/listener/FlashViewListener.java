/*
 * Callback for a tap on the image at the given position.
 */
package com.Garmelix.EZhiXueParents.listener;

/**
 * 描述:FlashView图片点击监听接口
 */
public interface FlashViewListener {
    public void onClick(int position);

}
