/*
 * Base for list rows grouped under an index letter. Subclasses supply the text to convert, and the
 * tag set from outside becomes the suspension header text.
 */
package com.Garmelix.EZhiXueParents.bean;

import com.Garmelix.EZhiXueParents.helper.ISuspensionInterface;

/**
 * 按拼音索引排序的列表项：getTarget 是要转成拼音的文字，索引字母由 IIndexBarDataHelper 填入
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {
    /**
     * Null until setBaseIndexTag is called, so getSuspensionTag returns null for rows that were
     * never indexed.
     */
    private String baseIndexTag;

    public abstract String getTarget();

    public boolean isNeedToPinyin() {
        return true;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
