/*
 * Unchecked exception for absent configuration that logs its message, and its cause when given, at
 * error level as soon as it is constructed, even if it is later caught.
 */
package br.com.ralronex.core.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MissingConfigurationException extends RuntimeException {

    private static final Logger LOGGER = LoggerFactory.getLogger(MissingConfigurationException.class);

    public MissingConfigurationException(String message, Throwable cause) {
        super(message, cause);
        LOGGER.error(message, cause);
    }

    public MissingConfigurationException(String message) {
        super(message);
        LOGGER.error(message);
    }
}
