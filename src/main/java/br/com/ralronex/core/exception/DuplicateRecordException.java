package br.com.ralronex.core.exception;

/**
 * Já existe um registro com os mesmos dados.
 */
public class DuplicateRecordException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked and without a ResponseStatus annotation, so if it reaches the generic handler the
     * answer is 500.
     */
    public DuplicateRecordException(final String message) {
        super(message);
    }
}
