package com.Garmelix.EZhiXueParents.widget.dialog;

/**
 * dialog按钮的UI监听接口
 */
public interface IDialog {
    //取消按钮的UI监听
    void btnCancel();
    //确定按钮的UI监听
    void btnSure(Object object);
}
