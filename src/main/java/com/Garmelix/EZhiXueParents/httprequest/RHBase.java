package com.Garmelix.EZhiXueParents.httprequest;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public abstract class RHBase {

    private Context context;

    public RHBase(Context context) {
        this.context = context;
    }

    /**
     * Adds the parameter only when it is non-null and non-empty, so blank values are left out of
     * the request.
     */
    public void addMap(Map<String, String> maps, String paramName, String param) {
        if (!TextUtils.isEmpty(param)) {
            maps.put(paramName, param);
        }
    }
}
