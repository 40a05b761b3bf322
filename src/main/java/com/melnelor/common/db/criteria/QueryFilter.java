package com.melnelor.common.db.criteria;

/**
 * 查询条件：关键字与分页，pageNo从1开始，pageSize为空或小于1时不分页
 */
public class QueryFilter {

    private String keyword;

    private Integer pageNo;

    private Integer pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
