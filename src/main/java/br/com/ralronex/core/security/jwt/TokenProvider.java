/*
 * Turns a JWT into a Spring Security Authentication. The token's subject is used as a username,
 * and the user is loaded through UserDetailsLoader. Validation is delegated to TokenGenerator, and
 * JWTFilter calls it before getAuthentication.
 */
package br.com.ralronex.core.security.jwt;

import br.com.ralronex.core.security.UserDetailsLoader;

import io.jsonwebtoken.Claims;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;

@Component
public class TokenProvider {

  private final TokenGenerator tokenGenerator;

  private final UserDetailsLoader userDetailsLoader;

  @Autowired
  public TokenProvider(TokenGenerator tokenGenerator,
                       UserDetailsLoader userDetailsLoader) {
    this.tokenGenerator = tokenGenerator;
    this.userDetailsLoader = userDetailsLoader;
  }

  public Authentication getAuthentication(String token) {
    Claims claims = this.tokenGenerator.parseToken(token);
    String principal = claims.getSubject();
    UserDetails userDetails = this.userDetailsLoader.loadUserByUsername(principal);
    // The three-argument constructor yields an authenticated token carrying the loaded user's
    // authorities. Credentials are left empty because no password takes part here.
    return new UsernamePasswordAuthenticationToken(userDetails, "", userDetails.getAuthorities()); // NOSONAR
  }

  public boolean validateToken(String authToken) {
    return this.tokenGenerator.validateToken(authToken);
  }
}
