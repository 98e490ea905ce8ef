/*
 * Holds the response body that the exception handlers send back. The constructor captures the
 * time, HTTP status, reason phrase, exception class name, message, root-cause message and request
 * path in one go. An optional set of violations can be attached afterwards through either
 * setViolations overload.
 */
package br.com.ralronex.core.exception;

import br.com.ralronex.core.validation.EloViolation;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.http.HttpStatus;

public class ErrorMessage {

    private final Date timestamp;
    private final int status;
    private final String error;
    private final String exception;
    private final String message;
    private final String path;
    private final String detail;
    /**
     * The only mutable field. It stays null unless a setViolations overload is called, so toString
     * shows null for errors that carry no validation details.
     */
    private Set<EloViolation> violations;

    public ErrorMessage(Exception exception, HttpStatus httpStatus, String path) {
        timestamp = new Date();
        status = httpStatus.value();
        error = httpStatus.getReasonPhrase();
        message = exception.getMessage();
        this.exception = exception.getClass().getName();
        // Message of the deepest cause, formatted by commons-lang as short class name plus
        // message; for an exception with no cause it describes the exception itself.
        detail = ExceptionUtils.getRootCauseMessage(exception);
        this.path = path;
    }

    public void setViolations(List<EloViolation> violations) {
        // Copies into a HashSet, so equal violations collapse into one and later changes to the
        // caller's list are not seen.
        this.violations = Collections.unmodifiableSet(new HashSet<>(violations));
    }

    public void setViolations(Set<EloViolation> violations) {
        // Wraps without copying: the stored set is a read-only view, so changes the caller makes
        // to its own set still show through.
        this.violations = Collections.unmodifiableSet(violations);
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getException() {
        return exception;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public Set<EloViolation> getViolations() {
        return violations;
    }

    @Override
    public String toString() {
        return "ErrorMessage(timestamp=" + this.getTimestamp() + ", status=" + this.getStatus() + ", error=" + this.getError() + ", exception=" + this.getException() + ", message=" + this.getMessage() + ", path=" + this.getPath() + ", detail=" + this.getDetail() + ", violations=" + this.getViolations() + ")";
    }
}
