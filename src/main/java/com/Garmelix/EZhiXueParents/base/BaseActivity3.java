package com.Garmelix.EZhiXueParents.base;

/**
 * 沉浸式标题栏界面（午餐工程）的基类
 */
public class BaseActivity3 extends BaseActivity {
}
