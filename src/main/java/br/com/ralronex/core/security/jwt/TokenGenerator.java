/*
 * Issues and checks JWTs with jjwt. The key and both validity periods are fixed at construction
 * from the ralronex.jwt properties. createToken puts the authentication name as subject plus an
 * expiry. parseToken and validateToken verify the signature and expiry with the same key.
 */
package br.com.ralronex.core.security.jwt;

import br.com.ralronex.core.config.RalronexProperties;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * Tokens JWT assinados (HS512) com a chave e as validades de ralronex.jwt; o subject é o usuário.
 */
@Component
public class TokenGenerator {

    private final Logger log = LoggerFactory.getLogger(TokenGenerator.class);

    private final Key key;
    private final long tokenValidityInMilliseconds;
    private final long tokenValidityInMillisecondsForRememberMe;

    public TokenGenerator(final RalronexProperties ralronexProperties) {
        final RalronexProperties.Jwt jwt = ralronexProperties.getJwt();
        // The secret's UTF-8 bytes become the HMAC key. HS512 needs at least 64 bytes, otherwise
        // jjwt throws when building the key or signing.
        this.key = Keys.hmacShaKeyFor(jwt.getSecret().getBytes(StandardCharsets.UTF_8));
        // Converts seconds to milliseconds, e.g. 86400 seconds gives 86,400,000.
        this.tokenValidityInMilliseconds = 1000 * jwt.getTokenValidityInSeconds();
        this.tokenValidityInMillisecondsForRememberMe = 1000 * jwt.getTokenValidityInSecondsForRememberMe();
    }

    public String createToken(final Authentication authentication, final boolean rememberMe) {
        final long validity = rememberMe ? tokenValidityInMillisecondsForRememberMe : tokenValidityInMilliseconds;

        // Only subject and expiration go into the token, so readers of a token get the user name
        // and nothing else.
        return Jwts.builder()
            .setSubject(authentication.getName())
            .signWith(key, SignatureAlgorithm.HS512)
            .setExpiration(new Date(System.currentTimeMillis() + validity))
            .compact();
    }

    public Claims parseToken(final String token) {
        // Throws a JwtException subtype for a bad signature, malformed input or expiry, and
        // IllegalArgumentException for a null or empty token.
        return Jwts.parserBuilder().setSigningKey(key).build().parseClaimsJws(token).getBody();
    }

    /**
     * Falso para token mal formado, com assinatura inválida ou expirado.
     */
    public boolean validateToken(final String token) {
        try {
            parseToken(token);
            return true;
        } catch (JwtException | IllegalArgumentException e) {
            // Logs only the message at info level, and an invalid token just yields false.
            log.info("Token JWT inválido: {}", e.getMessage());
            return false;
        }
    }
}
