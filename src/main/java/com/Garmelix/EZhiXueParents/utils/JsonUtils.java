/*
 * Parses JSON into the given class with a new Gson each call.
 */
package com.Garmelix.EZhiXueParents.utils;

import com.google.gson.Gson;

/**
 * JSON 转对象
 */
public class JsonUtils<T> {

    public T getData(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
