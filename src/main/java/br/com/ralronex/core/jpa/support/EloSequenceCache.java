/*
 * Holds one EloSequenceGenerator per annotated field and entity class in a Guava cache, which
 * builds each generator on first lookup from the dependencies given to the constructor. Once the
 * bean is constructed, registerListeners hooks Hibernate's persist and merge events. Each event
 * hands its entity, together with this cache, to EloSequenceGenerator, which fetches its
 * generators from here. Persist passes the entity itself, while merge passes the instance given to
 * merge.
 */
package br.com.ralronex.core.jpa.support;

import br.com.ralronex.core.annotation.EloSequence;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.lang.reflect.Field;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManagerFactory;

import lombok.Value;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.MergeEvent;
import org.hibernate.event.spi.MergeEventListener;
import org.hibernate.event.spi.PersistEvent;
import org.hibernate.event.spi.PersistEventListener;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Geradores de {@link EloSequence} por campo e classe. Registra no Hibernate os listeners que, antes
 * de persistir ou mesclar (também em cascata), preenchem os campos anotados que estão nulos.
 */
@Component
public class EloSequenceCache {

    private final EntityManagerFactory entityManagerFactory;

    /**
     * Has no size limit or expiry, so generators live as long as this bean; because keys combine
     * field and class, a field inherited by two subclasses gets two generators.
     */
    private final LoadingCache<CacheKey, EloSequenceGenerator> cache;

    public EloSequenceCache(final JdbcTemplate jdbcTemplate, final EntityManagerFactory entityManagerFactory,
                            final DBNamingStrategy dbNamingStrategy, final ConfigurableBeanFactory beanFactory) {
        this.entityManagerFactory = entityManagerFactory;
        // O SessionFactoryImplementor é o do Hibernate; o proxy do Spring só implementa SessionFactory
        final SessionFactory sessionFactory = entityManagerFactory.unwrap(SessionFactoryImplementor.class);
        // A load that throws is not stored, so the next lookup for that key calls newInstance
        // again.
        this.cache = CacheBuilder.newBuilder().build(CacheLoader.from(key -> EloSequenceGenerator.newInstance(
            jdbcTemplate, key.getField(), key.getClazz(), sessionFactory, dbNamingStrategy, beanFactory)));
    }

    public LoadingCache<CacheKey, EloSequenceGenerator> getCache() {
        return cache;
    }

    @PostConstruct
    public void registerListeners() {
        final SessionFactoryImplementor sessionFactory = entityManagerFactory.unwrap(SessionFactoryImplementor.class);
        final EventListenerRegistry registry = sessionFactory.getServiceRegistry().getService(EventListenerRegistry.class);

        // prependListeners places this listener before Hibernate's default ones, so fields are set
        // before the entity itself is processed.
        registry.prependListeners(EventType.PERSIST, new PersistEventListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onPersist(final PersistEvent event) {
                EloSequenceGenerator.attrNextValues(event.getObject(), sessionFactory, EloSequenceCache.this);
            }

            // Cascade calls carry a map of entities already handled, which is ignored here;
            // cascaded entities are filled exactly like a direct persist.
            @Override
            public void onPersist(final PersistEvent event, final Map createdAlready) {
                onPersist(event);
            }
        });

        registry.prependListeners(EventType.MERGE, new MergeEventListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onMerge(final MergeEvent event) {
                // getOriginal is the caller's instance, so generated values are written into the
                // object passed to merge.
                EloSequenceGenerator.attrNextValuesMergeEntity(event.getOriginal(), sessionFactory, EloSequenceCache.this);
            }

            @Override
            public void onMerge(final MergeEvent event, final Map copiedAlready) {
                onMerge(event);
            }
        });
    }

    /**
     * Chave do cache: o campo anotado e a classe da entidade.
     */
    @Value(staticConstructor = "create")
    public static class CacheKey {
        /**
         * Lombok's Value generates equals and hashCode over both fields, so equal keys reuse one
         * cached generator.
         */
        Field field;
        Class<?> clazz;
    }
}
