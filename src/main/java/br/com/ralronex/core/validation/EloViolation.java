package br.com.ralronex.core.validation;

import lombok.Value;

/**
 * Violação de validação: mensagem, legenda do campo, caminho do campo e classe validada.
 */
@Value
public class EloViolation {

    String message;

    String caption;

    String field;

    Class<?> clazz;

}
