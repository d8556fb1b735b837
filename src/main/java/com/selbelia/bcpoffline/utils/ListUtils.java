package com.selbelia.bcpoffline.utils;

import java.util.Collection;

public class ListUtils {

    /**
     * True for null or for a collection with no element.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
