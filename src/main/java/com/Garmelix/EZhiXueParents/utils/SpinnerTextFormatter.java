/*
 * Turns one item of a spinner's data into the text shown for it.
 */
package com.Garmelix.EZhiXueParents.utils;

/**
 * 下拉框中一项显示的文字
 */
public interface SpinnerTextFormatter {

    CharSequence format(Object item);
}
