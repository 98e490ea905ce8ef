/*
 * Raises an existing authentication to every authority AppSecurityService declares when the caller
 * proves it knows the shared key. The CLIENT_SECRET header must match, through passwordEncoder, a
 * base string rebuilt from the current hour, the token header, CLIENT_ID and the key. On success a
 * new token keeps the same principal and credentials. Otherwise nothing changes.
 */
package br.com.ralronex.core.security.authorization;

import br.com.ralronex.core.security.AppSecurityService;
import br.com.ralronex.core.security.MD5PasswordEncoder;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

@Component
public class AuthorizationInterApiProvider {

    private final AppSecurityService appSecurityService;
    /**
     * Fixed to MD5PasswordEncoder regardless of the PasswordEncoder bean, so callers must build
     * CLIENT_SECRET the same way.
     */
    private final PasswordEncoder passwordEncoder = new MD5PasswordEncoder();
    private final String chaveSecreta;

    /**
     * @param chaveSecreta the key shared only by the APIs; while it is blank no request is granted
     */
    public AuthorizationInterApiProvider(AppSecurityService appSecurityService,
                                         @Value("${ralronex.security.inter-api-key:}") String chaveSecreta) {
        this.appSecurityService = appSecurityService;
        this.chaveSecreta = chaveSecreta;
    }

    public void apply(HttpServletRequest httpServletRequest) {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        if (auth != null) {
            addAllRolesIfHasClientId(httpServletRequest, auth);
        }
    }

    private void addAllRolesIfHasClientId(HttpServletRequest httpServletRequest, Authentication auth) {
        // The blank check runs first, so no base string is built while no key is set.
        if (
                StringUtils.isNotBlank(chaveSecreta) &&
                !Objects.isNull(httpServletRequest.getHeader("CLIENT_SECRET")) &&
                        passwordEncoder.matches(extractParamsForSecret(httpServletRequest), httpServletRequest.getHeader("CLIENT_SECRET"))) {
            Authentication authCustom = new UsernamePasswordAuthenticationToken(
                    auth.getPrincipal(),
                    auth.getCredentials(),
                    AuthorityUtils.commaSeparatedStringToAuthorityList(String.join(",", appSecurityService.getAllAuthorities()))
            );
            // Replaces the authentication only in the current security context, which by default
            // is held per thread.
            SecurityContextHolder.getContext().setAuthentication(authCustom);
        }
    }

    /**
     * The prefix changes every clock hour in the system time zone, so both sides must agree on the
     * hour: a secret built at 14:59 fails when checked at 15:00.
     */
    public String extractParamsForSecret(HttpServletRequest httpServletRequest) {
        StringBuilder secretBase = new StringBuilder(
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHH")));
        // Authorization wins over X-AUTH-TOKEN; when both are missing, or CLIENT_ID is missing,
        // StringBuilder.append adds the text "null".
        secretBase.append(Optional
                .ofNullable(httpServletRequest.getHeader("Authorization")).orElse(httpServletRequest.getHeader("X-AUTH-TOKEN")));
        secretBase.append(httpServletRequest.getHeader("CLIENT_ID"));
        secretBase.append(chaveSecreta);
        return secretBase.toString();
    }

}
