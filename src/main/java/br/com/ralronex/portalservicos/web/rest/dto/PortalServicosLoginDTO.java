/*
 * Login request body. Both credentials are required non-null, and toString omits the password.
 */
package br.com.ralronex.portalservicos.web.rest.dto;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(exclude = "password")
public class PortalServicosLoginDTO {

    /**
     * O CPF do usuário.
     */
    @NotNull
    private String username;

    @NotNull
    private String password;

    private Boolean rememberMe;

    /**
     * Lombok would only generate getRememberMe for a Boolean wrapper. This adds an is-style getter
     * that returns null when the flag was not sent.
     */
    public Boolean isRememberMe() {
        return rememberMe;
    }
}
