/*
 * Unchecked exception that carries an HTTP status and a header set along with its message, built
 * through static factories.
 */
package br.com.ralronex.core.exception;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;

/**
 * Erro respondido com o status e os headers que carrega (GlobalControllerExceptionHandler).
 */
public class RestException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final HttpStatus status;

    /**
     * Starts empty and stays mutable, so callers can add headers through getHeaders before
     * throwing.
     */
    private final HttpHeaders headers = new HttpHeaders();

    public RestException(final HttpStatus status, final String message) {
        super(message);
        this.status = status;
    }

    public static RestException status(final HttpStatus status, final String message) {
        return new RestException(status, message);
    }

    /**
     * Always a 404 with a fixed message.
     */
    public static RestException notFound() {
        return status(HttpStatus.NOT_FOUND, "Registro não encontrado.");
    }

    public HttpStatus getStatus() {
        return status;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }
}
