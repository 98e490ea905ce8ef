/*
 * Wires JWTFilter into a Spring Security HttpSecurity chain, so that requests pass through the
 * CORS filter, then JWTFilter, then UsernamePasswordAuthenticationFilter. It also holds the two
 * header names that JWTFilter reads the token from.
 */
package br.com.ralronex.core.security.jwt.filter;

import br.com.ralronex.core.security.authorization.AuthorizationInterApiProvider;
import br.com.ralronex.core.security.jwt.JWTFilter;
import br.com.ralronex.core.security.jwt.TokenProvider;

import org.springframework.security.config.annotation.SecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.web.filter.CorsFilter;

public class SecurityFiltersConfigurer extends SecurityConfigurerAdapter<DefaultSecurityFilterChain, HttpSecurity> {

  public static final String AUTHORIZATION_HEADER = "Authorization";

  /**
   * Read by JWTFilter only when the Authorization header is absent.
   */
  public static final String AUTH_HEADER_NAME = "X-AUTH-TOKEN";

  private final TokenProvider tokenProvider;

  private final CorsFilter corsFilter;

  private final AuthorizationInterApiProvider authorizationInterApiProvider;

  public SecurityFiltersConfigurer(TokenProvider tokenProvider,
                                   CorsFilter corsFilter,
                                   AuthorizationInterApiProvider authorizationInterApiProvider) {
    this.tokenProvider = tokenProvider;
    this.corsFilter = corsFilter;
    this.authorizationInterApiProvider = authorizationInterApiProvider;
  }

  @Override
  public void configure(HttpSecurity http) {
    // A new filter is created on each configure call and shares the injected TokenProvider and
    // authorization provider.
    JWTFilter customFilter = new JWTFilter(this.tokenProvider, authorizationInterApiProvider);
    http.addFilterBefore(customFilter, UsernamePasswordAuthenticationFilter.class);
    // This position is given relative to JWTFilter, so this line has to come after the one that
    // registers JWTFilter. CORS handling then runs before any token check.
    http.addFilterBefore(this.corsFilter, JWTFilter.class);
  }
}
