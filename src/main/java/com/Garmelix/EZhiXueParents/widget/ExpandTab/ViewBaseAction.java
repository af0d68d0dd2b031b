/*
 * Callbacks a panel receives when ExpandTabView opens or closes it.
 */
package com.Garmelix.EZhiXueParents.widget.ExpandTab;

/**
 * ExpandTabView 的下拉面板：展开和收起时得到通知
 */
public interface ViewBaseAction {

    void show();

    void hide();
}
