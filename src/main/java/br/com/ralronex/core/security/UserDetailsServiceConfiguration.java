/*
 * Registers this package's UserDetailsService, picking a factory by which beans exist. A real
 * AuthenticationClient is wrapped when present; otherwise a stub granting no authorities is used.
 * Neither runs if the context already holds a Spring UserDetailsService.
 */
package br.com.ralronex.core.security;

import java.util.Collections;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class UserDetailsServiceConfiguration {

    private static final Logger LOG = LoggerFactory.getLogger(UserDetailsServiceConfiguration.class);

    /**
     * Runs only when neither a Spring UserDetailsService nor an AuthenticationClient bean exists;
     * every user it loads has an empty authority set.
     */
    @Bean
    @ConditionalOnMissingBean({org.springframework.security.core.userdetails.UserDetailsService.class, AuthenticationClient.class})
    public UserDetailsService userDetailsService() {


        LOG.warn("BEAN AUTHENTICATIONCLIENT NÃO ENCONTRADO: USING STUB");

        return new UserDetailsService(
                new AuthenticationClient() {
                    @Override
                    public Set<String> getAuthorities() {
                        return Collections.emptySet();
                    }
                }
        );
    }

    /**
     * Used when an AuthenticationClient bean is present and no Spring UserDetailsService is
     * defined yet.
     */
    @Bean
    @ConditionalOnBean(AuthenticationClient.class)
    @ConditionalOnMissingBean(org.springframework.security.core.userdetails.UserDetailsService.class)
    public UserDetailsService userDetailsServiceClient(AuthenticationClient authenticationClient) {
        return new UserDetailsService(
                authenticationClient
        );
    }
}
