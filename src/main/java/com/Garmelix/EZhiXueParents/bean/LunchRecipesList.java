/*
 * Describes one recipe with its supplier's name, address and photos, plus the supply-flow steps as
 * ListInfo entries.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

public class LunchRecipesList {
    public String name; //食谱名称
    public String foodName;
    public String companyPhoto;
    public String companyName;
    public String companyAddress;
    public String photo;
    public List<ListInfo> listInfo;

}
