package br.com.ralronex.core.exception;

/**
 * Exception para indicar que as datas do pesquisar são inválidas
 */

public class PeriodoInvalidoException extends RuntimeException {

    /**
     * Fixed serial id; keep it unchanged while the serialized form stays compatible.
     */
    private static final long serialVersionUID = -7577944724487563562L;

    /**
     * @param message A mensagem a ser exibida
     * @param cause A causa da inválidez das datas
     */
    public PeriodoInvalidoException(String message, Throwable cause) {
        // Thrown for invalid search dates; it is unchecked, so callers are not forced to handle
        // it.
        super(message, cause);
    }

    /**
     * @param cause A causa da inválidez
     */
    public PeriodoInvalidoException(Throwable cause) {
        super(cause);
    }

    /**
     * @param message A mensagem a ser exibida
     */
    public PeriodoInvalidoException(String message) {
        super(message);
    }

}
