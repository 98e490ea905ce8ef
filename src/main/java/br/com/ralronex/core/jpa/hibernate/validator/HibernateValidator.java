/*
 * Compares Hibernate's mapping with the live schema through JDBC metadata. mappedColumns first
 * builds an ordered map of tables to column names from all entity and collection persisters,
 * without touching the database. validate then borrows one connection through a short-lived
 * EntityManager, reads each table's columns, and records a violation for a missing table or for
 * each absent column. Columns present only in the database are never reported.
 */
package br.com.ralronex.core.jpa.hibernate.validator;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.collection.AbstractCollectionPersister;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.springframework.stereotype.Component;

/**
 * Confere o mapeamento do Hibernate com o banco: cada tabela e coluna mapeada que falta no banco
 * gera uma violação.
 */
@Component
public class HibernateValidator {

    /**
     * Returns an empty list when everything matches; the linked map and sets keep violations in
     * persister order.
     */
    public List<HibernateValidatorViolation> validate(final EntityManagerFactory emf) {
        final Map<String, Set<String>> mapped = mappedColumns(emf.unwrap(SessionFactoryImplementor.class));
        final EntityManager em = emf.createEntityManager();
        try {
            // doReturningWork runs on the session's own connection, which is released when the
            // finally block closes the EntityManager.
            return em.unwrap(Session.class).doReturningWork(connection -> {
                final List<HibernateValidatorViolation> violations = new ArrayList<>();
                final DatabaseMetaData metaData = connection.getMetaData();
                for (final Map.Entry<String, Set<String>> table : mapped.entrySet()) {
                    final Set<String> columns = databaseColumns(metaData, table.getKey());
                    // An empty set stands for a missing table, and its columns are then not
                    // checked one by one; a table whose columns metadata cannot see also lands
                    // here.
                    if (columns.isEmpty()) {
                        violations.add(new HibernateValidatorViolation(table.getKey(), null, "Tabela não encontrada no banco"));
                        continue;
                    }
                    for (final String column : table.getValue()) {
                        // Database names were upper-cased in databaseColumns, so a mapped nome
                        // matches a database NOME; the comparison ignores case on both sides.
                        if (!columns.contains(column.toUpperCase(Locale.ROOT))) {
                            violations.add(new HibernateValidatorViolation(table.getKey(), column, "Coluna não encontrada no banco"));
                        }
                    }
                }
                return violations;
            });
        } finally {
            em.close();
        }
    }

    private Map<String, Set<String>> mappedColumns(final SessionFactoryImplementor sessionFactory) {
        final Map<String, Set<String>> tables = new LinkedHashMap<>();
        sessionFactory.getMetamodel().entityPersisters().values().forEach(persister -> {
            final AbstractEntityPersister entity = (AbstractEntityPersister) persister;
            // Entities or collections that share one table merge into a single column set through
            // columnsOf, so repeated columns are checked once.
            final Set<String> columns = columnsOf(tables, entity.getTableName());
            columns.addAll(Arrays.asList(entity.getIdentifierColumnNames()));
            for (int i = 0; i < entity.getPropertyNames().length; i++) {
                Arrays.stream(entity.getPropertyColumnNames(i)).filter(Objects::nonNull).forEach(columns::add);
            }
        });
        sessionFactory.getMetamodel().collectionPersisters().values().forEach(persister -> {
            final AbstractCollectionPersister collection = (AbstractCollectionPersister) persister;
            final Set<String> columns = columnsOf(tables, collection.getTableName());
            columns.addAll(Arrays.asList(collection.getKeyColumnNames()));
            // Element columns are added only for many-to-many; other collections contribute their
            // key columns alone.
            if (collection.isManyToMany()) {
                columns.addAll(Arrays.asList(collection.getElementColumnNames()));
            }
        });
        return tables;
    }

    private Set<String> columnsOf(final Map<String, Set<String>> tables, final String table) {
        return tables.computeIfAbsent(table, key -> new LinkedHashSet<>());
    }

    /**
     * As colunas da tabela (schema.tabela) em maiúsculas; vazio quando a tabela não existe.
     */
    private Set<String> databaseColumns(final DatabaseMetaData metaData, final String qualifiedTable) throws SQLException {
        // "rh.pessoa" gives schema "rh" and table "pessoa"; "pessoa" gives a null schema, so
        // getColumns does not narrow the search by schema.
        final String schema = StringUtils.contains(qualifiedTable, '.') ? StringUtils.substringBeforeLast(qualifiedTable, ".") : null;
        // The leading dot guarantees one is found, so an unqualified name comes back whole rather
        // than empty.
        final String table = StringUtils.substringAfterLast("." + qualifiedTable, ".");
        final Set<String> columns = new LinkedHashSet<>();
        try (ResultSet rs = metaData.getColumns(null, identifier(metaData, schema), identifier(metaData, table), null)) {
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
            }
        }
        return columns;
    }

    /**
     * Matches the case in which the database stores unquoted identifiers, because getColumns
     * compares against stored names: pessoa becomes PESSOA where identifiers are upper-cased. Null
     * passes through.
     */
    private String identifier(final DatabaseMetaData metaData, final String name) throws SQLException {
        if (name == null) {
            return null;
        }
        if (metaData.storesUpperCaseIdentifiers()) {
            return name.toUpperCase(Locale.ROOT);
        }
        if (metaData.storesLowerCaseIdentifiers()) {
            return name.toLowerCase(Locale.ROOT);
        }
        return name;
    }
}
