package br.com.ralronex.core.domain.support;

import br.com.ralronex.core.json.EloFilterable;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Entidade com chave K; o JSON das entidades aceita o filtro de campos (fields=).
 */
public interface EloEntity<K> extends EloFilterable {

    K getId();

    void setId(K id);

    /**
     * Sem id a entidade ainda não foi gravada.
     */
    @JsonIgnore
    default boolean isNew() {
        // JsonIgnore keeps isNew out of the JSON. An id assigned before saving makes the entity
        // look already stored.
        return getId() == null;
    }

}
