/*
 * Supplies a fallback AppSecurityService whose authority set is always empty; Spring registers it
 * only when the context has no other AppSecurityService bean, so a project's own implementation
 * replaces it.
 */
package br.com.ralronex.core.security;

import java.util.Collections;
import java.util.Set;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppSecurityServiceConfiguration {

    @Bean
    @ConditionalOnMissingBean(AppSecurityService.class)
    public AppSecurityService appSecurityService() {
        return new AppSecurityService() {
            @Override
            public Set<String> getAllAuthorities() {
                return Collections.emptySet();
            }
        };
    }
}
