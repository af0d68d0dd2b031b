/*
 * Response whose rst list holds ModelRowData rows alongside code and message strings.
 */
package com.Garmelix.EZhiXueParents.bean;

import java.util.List;

public class ModelLunchProjectPage {
    public List<ModelRowData> rst;
    public String code;
    public String msg;
}
