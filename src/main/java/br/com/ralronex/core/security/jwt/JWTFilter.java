/*
 * Authenticates each HTTP request from a bearer token before the rest of the filter chain runs.
 * doFilter gets the token through resolveToken, has TokenProvider validate it and build an
 * Authentication, stores that in the SecurityContextHolder, and then applies the inter-API
 * authorization step to the request. Requests without a usable token continue unauthenticated.
 * Security and JWT exceptions end the request with 401, and other runtime exceptions end it with
 * 500.
 */
package br.com.ralronex.core.security.jwt;

import br.com.ralronex.core.security.authorization.AuthorizationInterApiProvider;
import br.com.ralronex.core.security.jwt.filter.SecurityFiltersConfigurer;

import io.jsonwebtoken.JwtException;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.GenericFilterBean;

public class JWTFilter extends GenericFilterBean {

  /**
   * The trailing space is part of the prefix and the match is case-sensitive, so a header of just
   * "Bearer" or "Bearerabc" yields no token.
   */
  private static final String BEARER = "Bearer ";

  /**
   * The substring in resolveToken cuts this many characters, so "Bearer abc" yields "abc".
   */
  private static final int START_TOKEN = BEARER.length();

  private final Logger log = LoggerFactory.getLogger(JWTFilter.class);

  private final TokenProvider tokenProvider;

  private final AuthorizationInterApiProvider authorizationInterApiProvider;

  public JWTFilter(TokenProvider tokenProvider,
                   AuthorizationInterApiProvider authorizationInterApiProvider) {
    this.tokenProvider = tokenProvider;
    this.authorizationInterApiProvider = authorizationInterApiProvider;
  }

  @Override
  @SneakyThrows
  public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) {
    // The try also wraps filterChain.doFilter, so a runtime exception thrown further down the
    // chain becomes a 401 or 500 here too. Checked exceptions pass out through @SneakyThrows.
    try {
      HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest; // NOSONAR
      String jwt = resolveToken(httpServletRequest);
      if (StringUtils.hasText(jwt) && this.tokenProvider.validateToken(jwt)) {
        Authentication authentication = this.tokenProvider.getAuthentication(jwt);
        SecurityContextHolder.getContext().setAuthentication(authentication);

        // Runs only for requests whose token validated, and only after the authentication has been
        // set in the context.
        this.authorizationInterApiProvider.apply(httpServletRequest);
      }
      filterChain.doFilter(servletRequest, servletResponse);
    } catch (AuthenticationException | JwtException eje) { // NOSONAR
      this.log.info("Security exception {}", eje.getMessage());

      HttpServletResponse httpServletResponse = (HttpServletResponse) servletResponse; // NOSONAR
      // The chain is not continued after a failure, so only the status is set on the response.
      httpServletResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    } catch (RuntimeException eje) {
      this.log.error("Security exception {}", eje.getMessage());

      HttpServletResponse httpServletResponse = (HttpServletResponse) servletResponse; // NOSONAR
      httpServletResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

  private String resolveToken(HttpServletRequest request) {

    // defaultString uses the X-AUTH-TOKEN value only when the Authorization header is absent. An
    // empty Authorization header is kept and is then rejected by the check below.
    String bearerToken = org.apache.commons.lang3.StringUtils.defaultString(request.getHeader(SecurityFiltersConfigurer.AUTHORIZATION_HEADER),
      request.getHeader(SecurityFiltersConfigurer.AUTH_HEADER_NAME));
    if (StringUtils.hasText(bearerToken) && bearerToken.startsWith(BEARER)) {
      return bearerToken.substring(START_TOKEN, bearerToken.length());
    }
    return null;
  }
}
