package br.com.ralronex.core.rsql;

import com.github.tennaito.rsql.misc.Mapper;

import java.util.Collections;
import java.util.Map;

/**
 * Troca nomes de propriedades do filtro RSQL pelos da entidade, por exemplo "parent.name" para
 * "pai.nome".
 */
public class RsqlMapper implements Mapper {

    private final Map<String, String> mapping;

    public RsqlMapper(final Map<String, String> mapping) {
        // Read-only view; a null map throws NullPointerException here.
        this.mapping = Collections.unmodifiableMap(mapping);
    }

    @Override
    public String translate(final String property, final Class<?> entityClass) {
        // Unmapped properties pass through unchanged; entityClass is ignored.
        return mapping.getOrDefault(property, property);
    }
}
