package com.melnelor.api.dic;

/**
 * 数据字典常量
 */
public class DicEnum {
    /**
     * Parent id of the top-level items of a dictionary.
     */
    public static final String RootId = "/";

    /**
     * Type of a dictionary whose items come from the SELECT in its ext.
     */
    public static final String DicType_Sql = "sql";
}
