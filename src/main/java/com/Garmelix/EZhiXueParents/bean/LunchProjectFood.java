package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

/**
 * 供餐商信息
 */
public class LunchProjectFood {
    /**
     * Supplier and dish details together with that supplier's supply flow steps.
     */
    public String name;
    public String foodName;
    public String companyPhoto;
    public String cover;
    public String companyName;
    public String companyAddress;
    public List<ListInfo> listInfo;
}
