package com.melnelor.common.db.criteria;

import com.melnelor.common.util.ParseUtil;
import com.melnelor.common.util.StringUtil;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.QueryResults;
import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.jpa.impl.JPADeleteClause;
import com.querydsl.jpa.impl.JPAQuery;

import java.util.List;

import javax.persistence.EntityManager;

/**
 * 基于Querydsl JPAQuery的链式查询
 */
public class JpaQuery<T> {

    private final JPAQuery<T> query;

    private JpaQuery(JPAQuery<T> query) {
        this.query = query;
    }

    public static <T> JpaQuery<T> select(EntityManager em, Expression<T> expr) {
        return new JpaQuery<>(new JPAQuery<>(em).select(expr));
    }

    public static JPADeleteClause delete(EntityManager em, EntityPath<?> entity) {
        return new JPADeleteClause(em, entity);
    }

    public JpaQuery<T> from(EntityPath<?>... sources) {
        query.from(sources);
        return this;
    }

    public JpaQuery<T> innerJoin(EntityPath<?> target) {
        query.innerJoin(target);
        return this;
    }

    public JpaQuery<T> on(Predicate... conditions) {
        query.on(conditions);
        return this;
    }

    public JpaQuery<T> where(Predicate... conditions) {
        query.where(conditions);
        return this;
    }

    /**
     * Rows whose any given column contains the filter's keyword, ignoring case; a blank keyword filters nothing.
     */
    public JpaQuery<T> where(QueryFilter filter, StringPath... paths) {
        if (StringUtil.isNotBlank(filter.getKeyword())) {
            BooleanBuilder any = new BooleanBuilder();
            for (StringPath path : paths) {
                any.or(path.containsIgnoreCase(filter.getKeyword()));
            }
            query.where(any);
        }
        return this;
    }

    public JpaQuery<T> page(QueryFilter filter) {
        Integer pageSize = filter.getPageSize();
        if (pageSize != null && pageSize > 0) {
            int pageNo = filter.getPageNo() == null || filter.getPageNo() < 1 ? 1 : filter.getPageNo();
            query.offset((long) (pageNo - 1) * pageSize).limit(pageSize);
        }
        return this;
    }

    public JpaQuery<T> orderBy(OrderSpecifier<?>... orders) {
        query.orderBy(orders);
        return this;
    }

    public T first() {
        return query.fetchFirst();
    }

    public List<T> toList() {
        return query.fetch();
    }

    public <R> List<R> toList(Class<R> type) {
        return ParseUtil.parseList(type, query.fetch());
    }

    public QueryResult<T> toQueryResult() {
        QueryResults<T> results = query.fetchResults();
        return new QueryResult<>(results.getTotal(), results.getResults());
    }
}
