/*
 * Holds authority names as constants; the ROLE_ values follow Spring Security's role prefix, while
 * ROLE_CADASTRO_USUARIO holds a plain form name.
 */
package br.com.ralronex.core.security;

/**
 * Constants for Spring Security authorities.
 */
public final class AuthoritiesConstants {

    public static final String ADMIN = "ROLE_ADMIN";

    public static final String ROLE_CADASTRO_USUARIO = "FrmUnicoUsuario";

    public static final String USER = "ROLE_USER";

    public static final String ANONYMOUS = "ROLE_ANONYMOUS";

    private AuthoritiesConstants() {
    }
}
