package br.com.ralronex.core.common.service;

/**
 * Verificação de registro de um módulo; opcional, fornecida pela aplicação que a tiver.
 */
public interface ValidaRegistroService {

    /**
     * Returns a boxed Boolean, so callers should allow for null.
     */
    Boolean isValid(String modulo, String nome);

}
