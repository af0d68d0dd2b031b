/*
 * Splits a collection into lists keyed by a function the caller supplies.
 */
package com.Garmelix.EZhiXueParents.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用工具
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 分组依据：返回对象所属组的键
     */
    public interface GroupBy<T> {
        T groupby(Object obj);
    }

    /**
     * 按 groupBy 给出的键分组，组内保持原有顺序
     */
    public static <K, V> Map<K, List<V>> group(Collection<V> colls, GroupBy<K> groupBy) {
        // Uses a HashMap, so groups come back in no fixed order while each list keeps input order.
        // E.g. "a1", "b1", "a2" grouped by first letter give a:[a1,a2] and b:[b1]; a null key
        // forms its own group.
        Map<K, List<V>> map = new HashMap<>();
        for (V value : colls) {
            K key = groupBy.groupby(value);
            List<V> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(value);
        }
        return map;
    }
}
