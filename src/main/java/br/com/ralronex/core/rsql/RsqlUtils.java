/*
 * Turns an RSQL filter string into a Spring Data Specification, with predicates built by
 * rsql-jpa's JpaPredicateVisitor and an optional property-name mapper.
 */
package br.com.ralronex.core.rsql;

import com.github.tennaito.rsql.jpa.JpaPredicateVisitor;

import cz.jirutka.rsql.parser.RSQLParser;
import cz.jirutka.rsql.parser.ast.Node;

import java.util.Optional;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.domain.Specification;

/**
 * Filtros RSQL (por exemplo "ativo==true;descricao==Trib*") como Specification, pelo rsql-jpa.
 */
public final class RsqlUtils {

    private RsqlUtils() {
    }

    public static <T> Specification<T> createSpecFrom(final EntityManager em, final Class<T> entityClass,
                                                      final String rsql, final Optional<RsqlMapper> rsqlMapper) {
        // Parsed once and eagerly, so a syntax error is thrown when createSpecFrom is called
        // rather than when the query runs. The same node then serves every use of the
        // Specification.
        final Node node = new RSQLParser().parse(rsql);
        return (root, query, builder) -> {
            // A fresh visitor per invocation, bound to that query's root. The mapper is set before
            // accept so property names are translated before paths are resolved.
            final JpaPredicateVisitor<T> visitor = new JpaPredicateVisitor<T>().defineRoot(root);
            visitor.setEntityClass(entityClass);
            rsqlMapper.ifPresent(mapper -> visitor.getBuilderTools().setPropertiesMapper(mapper));
            return node.accept(visitor, em);
        };
    }
}
