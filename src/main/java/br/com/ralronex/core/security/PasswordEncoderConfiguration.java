/*
 * Registers BCryptPasswordEncoder as the PasswordEncoder bean only when no other PasswordEncoder
 * bean exists, so a project's own encoder bean takes its place.
 */
package br.com.ralronex.core.security;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

@Configuration
public class PasswordEncoderConfiguration {

    @Bean
    @ConditionalOnMissingBean(PasswordEncoder.class)
    public PasswordEncoder getDefaultPasswordEncoder() {
        return new BCryptPasswordEncoder();
    }
}
