package com.melnelor.common.db.dao;

import com.melnelor.common.util.StringUtil;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.context.spi.CurrentSessionContext;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.stereotype.Component;

/**
 * 按仓库名提供Hibernate SessionFactory；空名称为本服务自己的数据库
 */
@Component
public class SessionFactoryManager {

    private static EntityManagerFactory entityManagerFactory;

    public SessionFactoryManager(EntityManagerFactory emf) {
        entityManagerFactory = emf;
    }

    public static SessionFactory getSessionFactory(String repositoryName) {
        if (StringUtil.isNotBlank(repositoryName)) {
            throw new IllegalArgumentException("Unknown repository: " + repositoryName);
        }
        return entityManagerFactory.unwrap(SessionFactory.class);
    }

    /**
     * Hibernate's current session (hibernate.current_session_context_class): the session of the
     * running Spring transaction, null outside one.
     */
    public static class TransactionSessionContext implements CurrentSessionContext {

        public TransactionSessionContext(SessionFactoryImplementor sessionFactory) {
        }

        @Override
        public Session currentSession() {
            EntityManager em = EntityManagerFactoryUtils.getTransactionalEntityManager(entityManagerFactory);
            return em == null ? null : em.unwrap(Session.class);
        }
    }
}
