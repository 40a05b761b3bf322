package com.melnelor.api.dic.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典项
 */
public class DicItemDTO {

    private String id;

    private String dicId;

    private String parentId;

    private String name;

    private String value;

    private Integer sortNo;

    private List<DicItemDTO> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDicId() {
        return dicId;
    }

    public void setDicId(String dicId) {
        this.dicId = dicId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public List<DicItemDTO> getChildren() {
        return children;
    }

    public void setChildren(List<DicItemDTO> children) {
        this.children = children;
    }
}
