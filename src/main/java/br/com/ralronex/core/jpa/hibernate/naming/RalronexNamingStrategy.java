/*
 * Combines JPA-compliant implicit naming with a physical step that returns every identifier
 * untouched. It answers the core's DBNamingStrategy the same way, so one component serves both
 * Hibernate and code that asks for table or schema names. A field dataCadastro therefore maps to
 * column dataCadastro, never data_cadastro.
 */
package br.com.ralronex.core.jpa.hibernate.naming;

import br.com.ralronex.core.jpa.support.DBNamingStrategy;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.ImplicitNamingStrategyJpaCompliantImpl;
import org.hibernate.boot.model.naming.PhysicalNamingStrategy;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;
import org.springframework.stereotype.Component;

/**
 * Nomes implícitos do JPA (o nome do atributo) e nomes físicos iguais aos mapeados, sem a conversão
 * para snake_case do Spring Boot.
 */
@Component
public class RalronexNamingStrategy extends ImplicitNamingStrategyJpaCompliantImpl implements PhysicalNamingStrategy, DBNamingStrategy {

    private static final long serialVersionUID = 1L;

    /**
     * Returning the same Identifier keeps its text and quoted flag exactly as the mapping produced
     * them.
     */
    @Override
    public Identifier toPhysicalCatalogName(final Identifier name, final JdbcEnvironment jdbcEnvironment) {
        return name;
    }

    @Override
    public Identifier toPhysicalSchemaName(final Identifier name, final JdbcEnvironment jdbcEnvironment) {
        return name;
    }

    @Override
    public Identifier toPhysicalTableName(final Identifier name, final JdbcEnvironment jdbcEnvironment) {
        return name;
    }

    @Override
    public Identifier toPhysicalSequenceName(final Identifier name, final JdbcEnvironment jdbcEnvironment) {
        return name;
    }

    @Override
    public Identifier toPhysicalColumnName(final Identifier name, final JdbcEnvironment jdbcEnvironment) {
        return name;
    }

    /**
     * Identity, like toPhysicalTableName, so a name resolved through either interface comes out
     * the same.
     */
    @Override
    public String tableName(final String name) {
        return name;
    }

    @Override
    public String schemaName(final String name) {
        return name;
    }
}
