package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.domain.AuthenticationDetails;

/**
 * Resposta do login: o token JWT em id_token.
 */
public class PortalServicosAuthenticationDetails extends AuthenticationDetails {

    /**
     * The token is set once here, and the class adds no other state.
     */
    public PortalServicosAuthenticationDetails(final String jwt) {
        setToken(jwt);
    }

}
