package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

/**
 * 供餐商信息
 * Supplier and dish details together with that supplier's supply flow steps.
 */
public class LunchProjectFood {
    public String name;
    public String foodName;
    public String companyPhoto;
    public String cover;
    public String companyName;
    public String companyAddress;
    public List<ListInfo> listInfo;
}
