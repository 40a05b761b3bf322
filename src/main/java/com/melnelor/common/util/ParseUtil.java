package com.melnelor.common.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 类型转换工具
 */
public class ParseUtil {

    /**
     * A new T with the source's same-named properties copied; null gives null.
     */
    public static <T> T parseValue(Class<T> type, Object source) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(type);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> parseList(Class<T> type, List<?> sources) {
        List<T> list = new ArrayList<>();
        for (Object source : sources) {
            list.add(parseValue(type, source));
        }
        return list;
    }

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static Integer getInteger(Object value, Integer defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
