package br.com.ralronex.core.json;

import com.fasterxml.jackson.annotation.JsonFilter;

/**
 * Interface para indicar que a classe deve aplicar o filtro de serializacao {@code FILTER-FIELDS}
 */
@JsonFilter("FILTER-FIELDS")
public interface EloFilterable {

}
