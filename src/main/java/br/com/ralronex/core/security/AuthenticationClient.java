/*
 * Supplies the authority names granted to the user being loaded.
 */
package br.com.ralronex.core.security;

import java.util.Set;

public interface AuthenticationClient {

    Set<String> getAuthorities();

}
