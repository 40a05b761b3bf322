package com.melnelor.common.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionUtil {

    public static boolean isEmptys(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
