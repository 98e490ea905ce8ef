package br.com.ralronex.core.exception;

/**
 * Falha de banco traduzida para uma mensagem ao usuário (ExceptionTranslation).
 */
public class EloDatabaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the original failure as its cause, while the message holds the text shown to the user.
     */
    public EloDatabaseException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
