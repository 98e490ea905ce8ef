/*
 * Looks up a user's Spring UserDetails by username.
 */
package br.com.ralronex.core.security;

import org.springframework.security.core.userdetails.UserDetails;

public interface UserDetailsLoader {

    public UserDetails loadUserByUsername(String username);

}
