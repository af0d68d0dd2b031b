/*
 * Contract for preparing pinyin-tagged beans for an index bar: converting, sorting, collecting
 * index entries and filling tags. Each step returns an IIndexBarDataHelper, so calls can be
 * chained.
 */
package com.Garmelix.EZhiXueParents.helper;

import com.Garmelix.EZhiXueParents.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {
    //转化拼音
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    //排序
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);

    //获取索引
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> datas, List<String> indexDatas);

    //填充
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas);

}
