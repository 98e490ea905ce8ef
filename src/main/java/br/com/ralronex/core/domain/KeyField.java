package br.com.ralronex.core.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Campo que compõe a chave de uma sequence: o caminho na entidade e, se diferente, a coluna.
 */
@Data
@AllArgsConstructor
public class KeyField {

    private String fieldName;

    /**
     * ELParser.extractFields always leaves this null.
     */
    private String columnName;

}
