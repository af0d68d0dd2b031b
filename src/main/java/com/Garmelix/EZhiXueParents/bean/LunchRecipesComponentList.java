package com.Garmelix.EZhiXueParents.bean;

/**
 * 食谱营养成分
 * Nutrient component row for a recipe, tied to a type id.
 */
public class LunchRecipesComponentList {
    public String date; //创建时间
    public String typeId; //类型
    public String componentsName;
    public String component; //对应几个组件
}
