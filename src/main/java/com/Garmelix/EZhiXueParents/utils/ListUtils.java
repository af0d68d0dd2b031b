package com.Garmelix.EZhiXueParents.utils;

import java.util.List;

/**
 * Null-safe list checks.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * True for a null list or one without elements.
     */
    public static boolean isEmpty(List<?> list) {
        // Both null and empty count as empty, so callers need no separate null check.
        return list == null || list.size() == 0;
    }

    /**
     * The number of elements, 0 for a null list.
     */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
