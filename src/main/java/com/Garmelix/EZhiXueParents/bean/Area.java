/*
 * Plain holder for a school area: display name, server address and organisation id.
 */
package com.Garmelix.EZhiXueParents.bean;

/**
 * 学校区域：名称、学校服务器地址、机构 id
 */
public class Area {
    public String name;
    public String ip_port;
    public String org_id;
}
