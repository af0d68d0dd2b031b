/*
 * Callback contract with three methods: one takes a list of Account objects, one reports an
 * AdapterView item click by index, one reports a delete by index.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.view.View;
import android.widget.AdapterView;

import com.Garmelix.EZhiXueParents.bean.Account;

import java.util.List;

/**
 * 账号下拉框的数据与点击
 */
public interface TAccountListener {

    void initPupoData(List<Account> pupoData);

    void onItemClick(AdapterView<?> parent, View view, int index);

    void onDeleteItemClick(int index);
}
