/*
 * Static helpers for JPA and Hibernate: reading @Table and @Column mapping data with fallbacks,
 * building Criteria paths from dotted strings, producing native SQL that looks up sequences for
 * each supported dialect, and turning lazily loaded entity graphs into plain objects. The graph
 * walk starts in initializeAndUnproxy, which initializes and unproxies the root and then calls
 * initializeAndUnproxyFields. That method recurses through bean properties, sharing one visited
 * list per call. It copies non-empty collections into fresh instances of a plain type chosen by
 * getCollectionProtectedClassIfIsProxy. Apart from the logger no state is shared, so the helpers
 * can be called in any order.
 */
package br.com.ralronex.core.jpa.support;

import com.google.common.base.Strings;

import de.danielbechler.util.Assert;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.collection.internal.PersistentSet;
import org.hibernate.collection.spi.PersistentCollection;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.Oracle8iDialect;
import org.hibernate.dialect.PostgreSQL81Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.pojo.javassist.SerializableProxy;
import org.hibernate.query.criteria.internal.path.PluralAttributePath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Classe JpaUtil.
 */
public final class JpaUtil {

    private static final String DOTCHARACTER = ".";

    private static final transient Logger LOG = LoggerFactory.getLogger(JpaUtil.class);

    /**
     * Construtor padrão
     */
    private JpaUtil() {
        super();
    }

    /**
     * Binds the value only when the Optional is present and the query declares a named parameter
     * with that name, so one set of optional filters can be applied to queries that use only some
     * of them; a parameter without a name yields null, which never equals param.
     */
    public static void attrParameterIfExists(final Query query, final String param, final Optional<?> paramValue) {
        if (paramValue.isPresent()
                && query.getParameters().stream().map(p -> p.getName()).anyMatch(param::equals)) {
            query.setParameter(param, paramValue.get());
        }
    }

    public static <T> Path<Object> getFieldPath(Root<T> root, String path) {
        // A null path becomes "" and splits into no segments, so the method then returns null;
        // split also drops empty tokens, so "a..b" is walked like "a.b".
        String[] attributes = StringUtils.split(StringUtils.defaultString(path), DOTCHARACTER);
        Object current = null;
        From<?, ?> from = root;
        List<String> caminho = new ArrayList<>();
        for (String attributeName : attributes) {
            if (current == null) {
                // The first segment is always resolved from the root, never from a join.
                current = root.get(attributeName);
            } else {
                current = ((Path<Object>) current).get(attributeName);
            }
            caminho.add(attributeName);
            // A collection attribute cannot be navigated further as a path, so it is replaced by a
            // join along the segments walked since the last join; for "a.items.code" the join is
            // root.join("a").join("items").
            if (current instanceof PluralAttributePath) {
                // Each call adds more joins to the query, so repeated calls with the same path
                // produce duplicate joins.
                for (String nome : caminho) {
                    from = from.join(nome);
                }
                caminho.clear();
                current = from;
            }
        }
        // For "name" this is root.get("name"); when the last segment is a collection, the join
        // itself is returned, since a From is also a Path.
        return (Path<Object>) current;
    }

    private static Optional<Table> findTableAnnotation(final Class<?> entityType) {
        // Spring's findAnnotation also searches superclasses, so an entity inherits @Table from a
        // parent class.
        return Optional.ofNullable(AnnotationUtils.findAnnotation(entityType, Table.class));
    }

    public static String getTablename(final Class<?> entityType) {
        final Optional<Table> annotation = findTableAnnotation(entityType);

        // A missing or empty name falls back to the simple class name, so an unnamed Pessoa maps
        // to "Pessoa"; a dotted name such as "rh.pessoa" is returned whole.
        if (annotation.isPresent() && !Strings.isNullOrEmpty(annotation.get().name())) {
            return annotation.get().name();
        }

        return entityType.getSimpleName();
    }

    public static String getSchema(final Class<?> entityType, SessionFactory sessionFactory) {
        String schemaValue = null;
        Optional<Table> annotation = findTableAnnotation(entityType);

        if (annotation.isPresent()) {
            schemaValue = annotation.get().schema();
            // Without an explicit schema, the part of the table name before the first dot is used,
            // so @Table(name = "rh.pessoa") gives "rh".
            if (StringUtils.isBlank(schemaValue) && !StringUtils.isBlank(annotation.get().name())
                    && annotation.get().name().contains(DOTCHARACTER)) {
                schemaValue = StringUtils.substringBefore(annotation.get().name(), DOTCHARACTER);
            }
        }

        if (StringUtils.isBlank(schemaValue)) {
            // Used when there is no @Table or no schema could be found; the cast requires the
            // factory to be Hibernate's SessionFactoryImplementor.
            SessionFactoryImplementor sfi = (SessionFactoryImplementor) sessionFactory;
            return sfi.getSettings().getDefaultSchemaName();
        }

        return schemaValue;
    }

    public static String getCatalog(final Class<?> entityType) {
        Optional<Table> annotation = findTableAnnotation(entityType);

        if (annotation.isPresent()) {
            // A blank catalog is turned into null, so callers test a single "not set" value.
            return StringUtils.defaultIfBlank(annotation.get().catalog(), null);
        }

        return null;
    }

    public static String getDatabaseColumnName(Field field) {
        if (field.isAnnotationPresent(Column.class)) {
            Column annotation = field.getAnnotation(Column.class);
            // The name is taken literally from @Column or the field; no naming strategy is
            // applied.
            return StringUtils.defaultIfBlank(annotation.name(), field.getName());
        }

        return field.getName();
    }

    public static String getQuerySequencesStringWithSchema(final Dialect dialect) {
        String sql = "";
        // Returns the qualified name "SCHEMA.SEQ"; only the column side is upper-cased, so the
        // bound :sequence_name must already be upper case to match.
        if (dialect instanceof PostgreSQL81Dialect || dialect instanceof H2Dialect) {
            sql = "select sequence_schema"
                    + "||'.'||sequence_name as sequence_name from information_schema.sequences "
                    + " where Upper(sequence_schema||'.'||sequence_name) = :sequence_name";
        } else if (dialect instanceof Oracle8iDialect) {
            sql = "select SEQUENCE_OWNER||'.'||SEQUENCE_NAME as sequence_name FROM ALL_SEQUENCES "
                    + " where Upper(SEQUENCE_OWNER||'.'||SEQUENCE_NAME) = :sequence_name";
        } else {
            throw new IllegalArgumentException("Dialect \"" + dialect + "\" n\u00e3o suportado");
        }

        return sql;
    }

    public static String getQuerySequencesStringWithoutSchema(final Dialect dialect) {
        String sql = "";
        if (dialect instanceof PostgreSQL81Dialect || dialect instanceof H2Dialect) {
            // Matches on the bare sequence name, so equally named sequences in several schemas all
            // come back as rows.
            sql = "select sequence_name as sequence_name from information_schema.sequences "
                    + " where Upper(sequence_name) = :sequence_name";
        } else if (dialect instanceof Oracle8iDialect) {
            sql = "select SEQUENCE_NAME as sequence_name FROM ALL_SEQUENCES "
                    + " where Upper(SEQUENCE_NAME) = :sequence_name";
        } else {
            throw new IllegalArgumentException("Dialect \"" + dialect + "\" n\u00e3o suportado");
        }

        return sql;
    }

    /***
     * Faz initialize&unproxy do objeto fornecido
     *
     * @param entity objeto a ser inicializado
     * @return objeto inicializado e sem proxy
     */
    public static <T> T initializeAndUnproxy(final T entity) {
        Assert.notNull(entity, "entity");
        LOG.debug(String.format("initializeAndUnproxy of class %s", entity.getClass().getName()));
        // A root that is itself a proxy is initialized and unproxied first, so its fields are walked
        // on the real instance.
        Hibernate.initialize(entity);
        final T real = unproxyEntity(entity);
        // A fresh visited list per call, so cycles are caught only within one graph walk.
        initializeAndUnproxyFields(real, new ArrayList<Object>());
        return real;
    }

    public static <T> T initializeAndUnproxyFieldsDetach(final T entity, EntityManager em) {
        T entityResult = initializeAndUnproxy(entity);
        // Detaching only after the whole graph is loaded matters, because a detached entity can no
        // longer load its lazy associations.
        em.detach(entityResult);
        return entityResult;
    }

    /**
     * Lets the checked reflective exceptions from invoke and set escape unchecked.
     */
    @SneakyThrows
    private static <T> void initializeAndUnproxyFields(final T entity, final List<Object> visitedObjs) {
        // Registered before its properties are walked, so a back-reference to it is found as
        // visited.
        visitedObjs.add(entity);

        // Includes the "class" property from getClass(); no field has that name, so it logs the
        // warning and is skipped.
        List<PropertyDescriptor> properties = Arrays.asList(PropertyUtils.getPropertyDescriptors(entity));

        for (final PropertyDescriptor property : properties) {
            // Fields are looked up on the runtime class and its superclasses; properties without a
            // backing field give null here and are skipped after the warning.
            Field field = ReflectionUtils.findField(entity.getClass(), property.getName());
            if (field == null) {
                LOG.warn("Not found field " + property.getName());
            }

            // Properties whose field is @Transient are never read or rewritten.
            if (isFieldValid(field)) {
                Object value = property.getReadMethod().invoke(entity);

                // Nulls and simple values such as strings, numbers and dates are left as they are.
                if (isValueValid(value)) {
                    // contains uses equals, so a distinct but equal object counts as visited and
                    // is replaced by the instance seen first.
                    if (visitedObjs.contains(value)) {
                        LOG.debug(String.format("Find in visiteds property %s of class %s ", property.getName(),
                                entity.getClass().getName()));
                        value = visitedObjs.get(visitedObjs.indexOf(value));
                    } else {
                        LOG.debug(String.format("initializeAndUnproxy property %s of class %s ", property.getName(),
                                entity.getClass().getName()));
                        // Loads the lazy value while the session is still open, before the proxy
                        // is swapped for its target.
                        Hibernate.initialize(value);
                        value = unproxyEntity(value);

                        // Only non-empty collections are copied; an empty one goes to the else
                        // branch and is walked like any bean.
                        if (Collection.class.isAssignableFrom(value.getClass()) && !((Collection<?>) value).isEmpty()) {
                            LOG.debug(String.format("initializeAndUnproxy collection property %s of class %s ", property.getName(),
                                    entity.getClass().getName()));
                            Collection<?> coll = (Collection<?>) value;
                            // The plain collection type is created through its no-argument
                            // constructor.
                            Collection<Object> collNew = (Collection<Object>) BeanUtils
                                    .instantiateClass(getCollectionProtectedClassIfIsProxy(value));
                            for (final Object item : coll) {
                                Object unProxyItem = unproxyEntity(item);
                                // Items are unproxied but not passed to Hibernate.initialize here;
                                // each one is walked with the same visited list.
                                initializeAndUnproxyFields(unProxyItem, visitedObjs);
                                collNew.add(unProxyItem);
                            }

                            value = collNew;
                        } else {
                            initializeAndUnproxyFields(value, visitedObjs);
                        }
                    }

                    // Written straight into the field, bypassing any setter, even when the field
                    // is private.
                    field.setAccessible(true);
                    field.set(entity, value);
                }
            }
        }
    }

    private static boolean isValueValid(final Object value) {
        return value != null && !isSimpleProperty(value.getClass());
    }

    private static boolean isFieldValid(final Field field) {
        return field != null && !field.isAnnotationPresent(Transient.class);
    }

    /**
     * Returns <code>true</code> if the type is considered simple by Spring's
     * BeanUtils or is a {@link Temporal}.
     *
     * @param clazz The property type to check
     * @return <code>true</code> if the property is simple
     */
    public static boolean isSimpleProperty(final Class<?> clazz) {
        // java.time values such as LocalDate count as simple as well, so they are never walked.
        return BeanUtils.isSimpleProperty(clazz) || Temporal.class.isAssignableFrom(clazz);
    }

    /**
     * Retorna se a entidade eh proxy
     */
    public static boolean isProxy(final Object entity) {
        // Only entity proxies match; Hibernate persistent collections are not HibernateProxy
        // instances.
        return entity instanceof HibernateProxy;
    }

    private static Object unproxyHibernateProxy(final HibernateProxy hibernateProxy) {
        // For an initialized proxy writeReplace gives the real instance; an uninitialized one
        // gives a SerializableProxy, which is mapped to null, so callers initialize first.
        final Object result = hibernateProxy.writeReplace();

        if (result instanceof SerializableProxy) {
            return null;
        } else {
            return result;
        }
    }

    /**
     * Retorna classe da collection se esta estiver sendo utilizado proxy de
     * collection do Hibernate
     */
    public static Class<?> getCollectionProtectedClassIfIsProxy(final Object collection) {
        Assert.notNull(collection, "collection");

        if (PersistentCollection.class.isAssignableFrom(collection.getClass())) {
            // Loaded sets are copied into a LinkedHashSet, which keeps their iteration order.
            if (PersistentSet.class.isAssignableFrom(collection.getClass())) {
                return LinkedHashSet.class;
            }

            PersistentCollection persistentCollection = (PersistentCollection) collection;
            // Other persistent collections report the class of their plain snapshot taken at load,
            // for example an ArrayList behind a list.
            return persistentCollection.getStoredSnapshot().getClass();
        }

        // Collections that are not Hibernate's keep their own class.
        return collection.getClass();
    }

    private static <T> T unproxyEntity(final T entity) {
        if (isProxy(entity)) {
            if (entity instanceof HibernateProxy) {
                final HibernateProxy hibernateProxy = (HibernateProxy) entity;
                return (T) unproxyHibernateProxy(hibernateProxy);
            }

            return null;
        }

        // Anything that is not a proxy is returned unchanged.
        return entity;
    }
}
