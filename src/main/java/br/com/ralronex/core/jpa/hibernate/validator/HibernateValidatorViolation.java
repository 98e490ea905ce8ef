package br.com.ralronex.core.jpa.hibernate.validator;

import lombok.Value;

/**
 * Tabela ou coluna mapeada que não existe no banco; column é nulo quando falta a tabela.
 */
@Value
public class HibernateValidatorViolation {

    /**
     * Table name as mapped, schema-qualified when the mapping has a schema.
     */
    String table;

    String column;

    String message;

}
