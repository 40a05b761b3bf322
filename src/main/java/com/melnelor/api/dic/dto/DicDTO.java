package com.melnelor.api.dic.dto;

import java.util.Date;
import java.util.List;

/**
 * 数据字典
 */
public class DicDTO {

    private String id;

    private String name;

    private String desc;

    private String type;

    private String ext;

    private String repositoryName;

    private Date modifyTime;

    private List<DicItemDTO> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public List<DicItemDTO> getItems() {
        return items;
    }

    public void setItems(List<DicItemDTO> items) {
        this.items = items;
    }
}
