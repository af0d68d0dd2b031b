/*
 * Base for custom dialogs: a subclass's own onCreate calls the two-argument onCreate with a layout
 * id, which sets the content and then runs the four hooks in a fixed order. Because views are
 * found before data is filled and listeners attached, initData and initEvents can use fields set
 * in initViews.
 */
package com.Garmelix.EZhiXueParents.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 自定义 Dialog 的基类：子类给出布局，依次找控件、填数据、设监听
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;
    /**
     * 为 true 时由子类拦下返回键
     */
    protected boolean canceledOnKeyBack = true;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * An overload, not an override of Dialog.onCreate, so it runs only if the subclass calls it.
     */
    protected void onCreate(Bundle savedInstanceState, int layout) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        initViews();
        initData();
        initEvents();
        initBoots();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void initBoots();

    public abstract void initData();

    /**
     * Hides the soft keyboard for the window holding view, using the context passed in; nothing
     * happens if the input service is unavailable.
     */
    public void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
