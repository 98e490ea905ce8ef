/*
 * Builds a Spring Security user with a blank password whose authorities come from an
 * AuthenticationClient, serving both Spring's UserDetailsService and UserDetailsLoader through one
 * method.
 */
package br.com.ralronex.core.security;

import com.google.common.base.Joiner;

import java.util.Set;

import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

public class UserDetailsService implements org.springframework.security.core.userdetails.UserDetailsService, UserDetailsLoader {

    private final AuthenticationClient usuarioClient;

    public UserDetailsService(AuthenticationClient usuarioClient) {
        this.usuarioClient = usuarioClient;
    }

    @Override
    public UserDetails loadUserByUsername(final String username) {
        // The client is called without the username, so the authorities do not vary with it.
        Set<String> authorityList = usuarioClient.getAuthorities();
        return createUser(username, authorityList);
    }

    protected UserDetails createUser(String username, Set<String> authorityList) {
        // Joined with commas and split again by AuthorityUtils: an empty set gives no authorities,
        // and a name containing a comma becomes two.
        String authorities = Joiner.on(",").join(authorityList);
        return new User(username, "", AuthorityUtils.commaSeparatedStringToAuthorityList(authorities));
    }

}
