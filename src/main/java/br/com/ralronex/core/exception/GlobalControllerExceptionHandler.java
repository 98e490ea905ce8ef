/*
 * Turns exceptions thrown from controllers under br.com.ralronex into HTTP error responses. Spring
 * picks the most specific @ExceptionHandler for each exception. The typed handlers fix the status:
 * 400, 401, 403, or the status a RestException carries. The untyped handler first runs
 * ExceptionTranslation and takes its status from a @ResponseStatus annotation. All handlers except
 * the file-not-found one go through createErrorMessage, which logs, builds an ErrorMessage and
 * adds the marker headers. Bean-validation field errors become EloViolation entries with localized
 * messages and captions from the metamodel.
 */
package br.com.ralronex.core.exception;

import br.com.ralronex.core.metamodel.loader.MetaModelLoader;
import br.com.ralronex.core.validation.EloViolation;

import com.google.common.collect.Lists;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.util.HtmlUtils;

@ControllerAdvice(basePackages = "br.com.ralronex")
public class GlobalControllerExceptionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(GlobalControllerExceptionHandler.class);
    public static final String HEADER_EXCEPTION_HANDLED = "X-Elo-Exception";
    public static final String HEADER_EXCEPTION_DELPHI = "X-Elo-Delphi-Exception";
    public static final String HEADER_EXCEPTION_APP_NAME = "X-Elo-AppName-Exception";

    private final MessageSource messageSource;
    private final String applicationName;

    @Autowired
    public GlobalControllerExceptionHandler(MessageSource messageSource,
                                            @Value("${spring.application.name:juggernaut}") String applicationName) {
        this.messageSource = messageSource;
        this.applicationName = applicationName;
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    ResponseEntity<ErrorMessage> handleExceptionValidation(HttpServletRequest request, MethodArgumentNotValidException ex) {
        ResponseEntity<ErrorMessage> response = createErrorMessage(ex, HttpStatus.BAD_REQUEST, request.getRequestURI());
        // Violations are set here, after createErrorMessage, because
        // MethodArgumentNotValidException is not an EloValidationException, so the shared path
        // leaves them null.
        response.getBody().setViolations(extractViolations(ex));
        return response;
    }

    @ExceptionHandler(EloValidationException.class)
    ResponseEntity<ErrorMessage> handleCustomValidation(HttpServletRequest request, EloValidationException ex) {
        return createErrorMessage(ex, HttpStatus.BAD_REQUEST, request.getRequestURI());
    }

    @ExceptionHandler(AuthenticationException.class)
    ResponseEntity<ErrorMessage> handleAuthenticationException(HttpServletRequest request, AuthenticationException ex) {
        return createErrorMessage(ex, HttpStatus.UNAUTHORIZED, request.getRequestURI());
    }

    private ResponseEntity<ErrorMessage> createErrorMessage(Exception ex,
                                                            HttpStatus status,
                                                            String requestURI) {
        return createErrorMessage(ex, status, requestURI, new HttpHeaders());
    }

    private ResponseEntity<ErrorMessage> createErrorMessage(Exception ex, HttpStatus status, String requestURI, HttpHeaders headers) {
        LOG.error("Exception Handler", ex);
        ErrorMessage errorMessage = new ErrorMessage(ex, status, requestURI);

        if(ex instanceof EloValidationException){
            EloValidationException eloValidationException = (EloValidationException) ex;
            // Also reached when the catch-all handler's translation produced an
            // EloValidationException, so translated bean-validation failures carry their
            // violations too.
            errorMessage.setViolations(eloValidationException.getViolations());
        }

        // Every response built here carries X-Elo-Exception=true and the app name; any extra
        // headers, such as those from a RestException, are added after these two.
        return ResponseEntity.status(status)
                .header(HEADER_EXCEPTION_HANDLED, "true")
                .header(HEADER_EXCEPTION_APP_NAME, applicationName)
                .headers(headers)
                .body(errorMessage);
    }

    @ExceptionHandler(RestException.class)
    ResponseEntity<ErrorMessage> handleRestException(RestException ex, HttpServletRequest request) {
        return createErrorMessage(ex, ex.getStatus(), request.getRequestURI(), ex.getHeaders());
    }

    @ExceptionHandler(AccessDeniedException.class)
    ResponseEntity<ErrorMessage> handleAccessDeniedException(AccessDeniedException ex, HttpServletRequest request) {
        return createErrorMessage(ex, HttpStatus.FORBIDDEN, request.getRequestURI());
    }

    @ExceptionHandler
    ResponseEntity<ErrorMessage> handleException(Exception ex, HttpServletRequest request) {
        // Translation only changes the body; the status still comes from the untranslated
        // exception, so a translated database error is reported as 500 unless the original class
        // has @ResponseStatus.
        Exception translated = ExceptionTranslation.translateIfNecessary(ex);
        HttpStatus statusCode = HttpStatus.INTERNAL_SERVER_ERROR;

        // findAnnotation also searches superclasses and interfaces, so a subclass of an annotated
        // exception inherits its status.
        ResponseStatus responseStatus = AnnotationUtils.findAnnotation(ex.getClass(), ResponseStatus.class);
        if (responseStatus != null) {
            statusCode = responseStatus.code();
        }

        return createErrorMessage(translated, statusCode, request.getRequestURI());
    }

    @ExceptionHandler(FileNotFoundException.class)
    @ResponseBody
    public ResponseEntity<String> fileNotFound(FileNotFoundException e) {
        // Returns a small HTML page instead of an ErrorMessage and skips createErrorMessage, so
        // there is no logging and no X-Elo headers.
        StringBuilder content = new StringBuilder();
        content.append("<h1>")
                .append(HtmlUtils.htmlEscape(String.valueOf(e.getMessage())))
                .append("</h1>");

        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.setContentType(MediaType.TEXT_HTML);

        return new ResponseEntity<>(content.toString(), responseHeaders, HttpStatus.NOT_FOUND);
    }

    private List<EloViolation> extractViolations(MethodArgumentNotValidException ex) {
        List<EloViolation> result = Lists.newArrayList();
        for (FieldError fieldError : ex.getBindingResult().getFieldErrors()) {
            Class<?> clazz = ex.getBindingResult().getTarget().getClass();
            String caption = fieldError.getField();
            try {
                // If the caption lookup throws IllegalArgumentException, the raw field name
                // assigned above is kept as the caption and the failure is only logged at debug
                // level.
                caption = MetaModelLoader.newMetaModel(clazz).getCaption(fieldError.getField());
            } catch (IllegalArgumentException e) {
                LOG.debug("Error get caption for class " + clazz.getName(), e);
            }
            result.add(new EloViolation(resolveLocalizedErrorMessage(fieldError), caption, fieldError.getField(), clazz));
        }
        return result;
    }

    private String resolveLocalizedErrorMessage(FieldError fieldError) {
        Locale currentLocale =  LocaleContextHolder.getLocale();
        // FieldError is a MessageSourceResolvable, so its codes are tried against the current
        // thread's locale and its default message is used when none of them resolves.
        return messageSource.getMessage(fieldError, currentLocale);
    }

}
