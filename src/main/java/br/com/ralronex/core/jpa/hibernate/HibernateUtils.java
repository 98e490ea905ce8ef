/*
 * Static helper that reads the SQL dialect Hibernate resolved for a session factory from its JDBC
 * services.
 */
package br.com.ralronex.core.jpa.hibernate;

import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;

public final class HibernateUtils {

    private HibernateUtils() {
    }

    public static Dialect getDialect(final SessionFactoryImplementor sessionFactory) {
        return sessionFactory.getJdbcServices().getDialect();
    }
}
