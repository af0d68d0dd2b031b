/*
 * Minimal response carrying only code, flag and message strings, with no data.
 */
package com.Garmelix.EZhiXueParents.bean;

public class ModelLunchProjectMeal {
    public String code;
    public String flag;
    public String msg;
}
