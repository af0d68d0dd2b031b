/*
 * Base for the request helpers: it keeps the Context, offers withoutToken to copy parameters for
 * logging, and offers addMap to add only non-empty parameters.
 */
package com.Garmelix.EZhiXueParents.httprequest;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class RHBase {

    private Context context;

    public RHBase(Context context) {
        this.context = context;
    }

    /** A copy of the request parameters to log, without the token. */
    protected static Map<String, Object> withoutToken(Map<String, ?> maps) {
        Map<String, Object> logMaps = new HashMap<String, Object>(maps);
        logMaps.remove("token");
        return logMaps;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so neither kind of value is put into the
     * map.
     */
    public void addMap(Map<String, String> maps, String paramName, String param) {
        if (!TextUtils.isEmpty(param)) {
            maps.put(paramName, param);
        }
    }
}
