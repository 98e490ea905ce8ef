/*
 * Maps persistence, bean-validation and message-conversion exceptions to EloDatabaseException or
 * EloValidationException, each with a fixed Portuguese user message. translateIfNecessary is the
 * single public entry for this mapping; it tries the categories in a fixed order and returns the
 * input unchanged when none match. Database constraint failures are told apart by searching the
 * full stack-trace text for fixed phrases. Validation failures are found by looking at the
 * exception itself and at its root cause.
 */
package br.com.ralronex.core.exception;

import br.com.ralronex.core.validation.EloViolation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.orm.jpa.JpaObjectRetrievalFailureException;

public final class ExceptionTranslation {

    public static final String FK_VIOLATION_ON_DELETE = "Este registro não pode ser excluído. Existem outros registros que dependem dele.";
    public static final String FK_VIOLATION = "Violação de Integridade Referencial. Registro não foi encontrado.";
    public static final String PK_VIOLATION = "Chave Primária ou única já existente. Registro não pode ser duplicado.";
    public static final String REQUIRED_FIELD = "Campo nulo não permitido.";
    public static final String DATA_ACCESS_ERROR = "Erro desconhecido ao acessar dados.";
    public static final String CONVERTER_ERROR = "Erro ao converter entidade.";

    private ExceptionTranslation(){
    }

    /**
     * Order matters: a DataAccessException whose cause is a Hibernate constraint violation would
     * also pass isDataAccessException, so checking constraint violations first gives it a specific
     * message instead of the generic DATA_ACCESS_ERROR.
     */
    public static Exception translateIfNecessary(Exception ex) {
        if (isConstraintViolation(ex)) {
            return convertToEloDatabaseException(ex);
        }
        if (isValidationException(ex)) {
            return convertToEloValidationException(extractConstraintViolation(ex));
        }
        if (isDataAccessException(ex)) {
            return fromDataAccessException(ex);
        }
        if (isConverterException(ex)) {
            return fromConverterException(ex);
        }
        // Anything not matched is handed back as the same instance, so the caller still sees the
        // original type.
        return ex;
    }

    private static Exception fromConverterException(Exception ex) {
        return new EloDatabaseException(CONVERTER_ERROR, ex);
    }

    private static boolean isConverterException(Exception ex) {
        if (Objects.isNull(ex)) {
            return false;
        }
        return ex instanceof HttpMessageNotWritableException;
    }

    private static Exception fromDataAccessException(Exception ex) {
        return new EloDatabaseException(DATA_ACCESS_ERROR, ex);
    }

    public static boolean isDataAccessException(Throwable ex) {
        if (Objects.isNull(ex)) {
            return false;
        }
        return ex instanceof SQLException || ex instanceof DataAccessException;
    }

    private static Exception convertToEloDatabaseException(Exception ex) {
        // The whole stack trace, nested causes included, is searched, so a marker phrase anywhere
        // in the cause chain counts. The first match wins: a trace containing both "delete from "
        // and "NULL not allowed" yields FK_VIOLATION_ON_DELETE.
        String message = ExceptionUtils.getFullStackTrace(ex);
        if (isDeleteOperation(message)) {
            return new EloDatabaseException(FK_VIOLATION_ON_DELETE, ex);
        }
        if (isPrimaryKeyViolation(message)) {
            return new EloDatabaseException(PK_VIOLATION, ex);
        }
        if (isNotNullViolation(message)) {
            return new EloDatabaseException(REQUIRED_FIELD, ex);
        }
        // Fallback for constraint violations matching none of the phrases, and for
        // JpaObjectRetrievalFailureException when its trace has none of them, giving the "record
        // not found" message.
        return new EloDatabaseException(FK_VIOLATION, ex);
    }

    private static Exception convertToEloValidationException(ConstraintViolationException constraintViolationException) {
        List<EloViolation> eloViolations = new ArrayList<>();
        for (ConstraintViolation<?> violation : constraintViolationException.getConstraintViolations()) {
            // The property path string fills both the caption and the field argument, unlike the
            // controller handler, which looks up a display caption.
            eloViolations.add(new EloViolation(violation.getMessage(), violation.getPropertyPath().toString(),
                    violation.getPropertyPath().toString(), violation.getRootBeanClass()));
        }
        return new EloValidationException("Validação",eloViolations);
    }

    private static boolean isValidationException(Exception ex) {
        return extractConstraintViolation(ex) != null;
    }

    // We need to check the all nested exception
    // All exception has a cause except the last,
    // then the last exception is the cause of the nested lasts.
    private static ConstraintViolationException extractConstraintViolation(Exception ex) {
        if (ConstraintViolationException.class.isAssignableFrom(ex.getClass())) {
            return (ConstraintViolationException) ex;
        }
        Throwable rootCause = ExceptionUtils.getRootCause(ex);
        // Intermediate causes are not inspected: a ConstraintViolationException that is neither
        // the exception itself nor the deepest cause is not found.
        if (rootCause != null && ConstraintViolationException.class.isAssignableFrom(rootCause.getClass())) {
            return (ConstraintViolationException) rootCause;
        }
        return null;
    }

    private static boolean isNotNullViolation(String message) {
        return StringUtils.containsIgnoreCase(message, "NULL not allowed");
    }

    private static boolean isPrimaryKeyViolation(String message) {
        return StringUtils.containsIgnoreCase(message, "Unique index or primary key");
    }

    private static boolean isDeleteOperation(String message) {
        return StringUtils.containsIgnoreCase(message, "delete from ");
    }

    private static boolean isConstraintViolation(Exception ex) {
        // Only the direct cause is checked for the Hibernate type; a Hibernate constraint
        // violation nested deeper does not count.
        boolean isJpaException = JpaObjectRetrievalFailureException.class.isAssignableFrom(ex.getClass());
        boolean isSpringException = ex.getCause() != null && org.hibernate.exception.ConstraintViolationException.class.isAssignableFrom(ex.getCause().getClass());
        return isJpaException || isSpringException;
    }
}
