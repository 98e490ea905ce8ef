/*
 * Answers requests that reach Spring Security's authentication entry point, meaning access that
 * needs authentication and lacks it, with HTTP 401 and a Portuguese message.
 */
package br.com.ralronex.core.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

/**
 * Returns a 401 error code (Unauthorized) to the client.
 */
@Component
public class Http401UnauthorizedEntryPoint implements AuthenticationEntryPoint {

    private final Logger log = LoggerFactory.getLogger(Http401UnauthorizedEntryPoint.class);

    /**
     * Always returns a 401 error code to the client.
     */
    @Override
    @SneakyThrows
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException) {
        log.debug("Pre-authenticated entry point called. Rejecting access");
        // Set before sendError, because sendError commits the response and later headers would be
        // ignored; the wildcard lets browser clients from any origin read the 401.
        response.setHeader("Access-Control-Allow-Origin", "*");
        // @SneakyThrows lets the IOException that sendError may throw escape without a throws
        // clause.
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Não autorizado");
    }

}
