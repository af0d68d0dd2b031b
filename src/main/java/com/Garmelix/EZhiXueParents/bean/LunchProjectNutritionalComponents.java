package com.Garmelix.EZhiXueParents.bean;

/**
 * 营养成分
 * One nutrient name with its amount, both kept as display strings.
 */
public class LunchProjectNutritionalComponents {
    public String components;
    public String content;

    public LunchProjectNutritionalComponents(String components, String content) {
        this.components = components;
        this.content = content;
    }
}
