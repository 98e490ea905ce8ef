/*
 * Checks the inter-API authorization step. A request carries a bearer token, a client id, and a
 * secret equal to the MD5PasswordEncoder encoding of the current hour stamp, the Authorization
 * header, the client id and the shared key. With a matching secret, the provider replaces the
 * current authentication with one for the same user holding exactly the authorities from the
 * supplied set. With a mismatching secret, the original authentication object stays in the
 * security context.
 */
package br.com.ralronex.core;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.ralronex.core.security.MD5PasswordEncoder;
import br.com.ralronex.core.security.authorization.AuthorizationInterApiProvider;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

class AuthorizationInterApiProviderTest {

    /**
     * The supplier provides the authorities the application grants. The second argument is the
     * shared key appended to the secret base.
     */
    private final AuthorizationInterApiProvider provider =
        new AuthorizationInterApiProvider(() -> Set.of("VALIDACAO_BANCO_READ", "FrmUnicoUsuario"), "chave-das-apis");

    @AfterEach
    void limpar() {
        // SecurityContextHolder is static per thread, so clearing it stops one test's
        // authentication from leaking into the next.
        SecurityContextHolder.clearContext();
    }

    private MockHttpServletRequest request(final String clientSecret) {
        final MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", "Bearer abc");
        request.addHeader("CLIENT_ID", "outra-api");
        request.addHeader("CLIENT_SECRET", clientSecret);
        return request;
    }

    private Authentication autenticar() {
        // The username is the name the replacement authentication must keep.
        final Authentication auth = new UsernamePasswordAuthenticationToken("52998224725", "", Set.of());
        SecurityContextHolder.getContext().setAuthentication(auth);
        return auth;
    }

    private String base() {
        // The hour stamp uses yyyyMMddHH of the current local time, followed by the exact
        // Authorization header value and the CLIENT_ID header.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHH")) + "Bearer abc" + "outra-api";
    }

    @Test
    void segredoCorretoConcedeTodasAsAutoridadesDaAplicacao() {
        autenticar();

        // Builds the secret the way the provider expects: the hour base plus the shared key, then
        // encoded.
        provider.apply(request(new MD5PasswordEncoder().encode(base() + "chave-das-apis")));

        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        assertThat(auth.getName()).isEqualTo("52998224725");
        assertThat(auth.getAuthorities()).extracting(GrantedAuthority::getAuthority)
            .containsExactlyInAnyOrder("VALIDACAO_BANCO_READ", "FrmUnicoUsuario");
    }

    @Test
    void segredoErradoMantemAAutenticacao() {
        final Authentication original = autenticar();

        provider.apply(request(new MD5PasswordEncoder().encode("outra coisa")));
        assertThat(SecurityContextHolder.getContext().getAuthentication()).isSameAs(original);

        // Sem a chave das APIs qualquer usuário montaria o segredo com o próprio token
        provider.apply(request(new MD5PasswordEncoder().encode(base())));
        assertThat(SecurityContextHolder.getContext().getAuthentication()).isSameAs(original);
        // The same keyless secret sent to a provider configured with a blank key must also leave
        // the authentication unchanged.
        new AuthorizationInterApiProvider(() -> Set.of("FrmUnicoUsuario"), "").apply(request(new MD5PasswordEncoder().encode(base())));
        assertThat(SecurityContextHolder.getContext().getAuthentication()).isSameAs(original);
    }
}
