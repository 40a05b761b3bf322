package com.melnelor.common.db.criteria;

import java.util.List;

/**
 * 查询结果：分页前的总数与当前页的行
 */
public class QueryResult<T> {

    private long total;

    private List<T> rows;

    public QueryResult(long total, List<T> rows) {
        this.total = total;
        this.rows = rows;
    }

    public long getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }
}
