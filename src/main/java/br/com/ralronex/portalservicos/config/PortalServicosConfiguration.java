package br.com.ralronex.portalservicos.config;

import br.com.ralronex.core.config.Profiles;
import br.com.ralronex.core.db.DatabaseLoader;
import br.com.ralronex.core.security.MD5PasswordEncoder;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.security.crypto.password.PasswordEncoder;

@Configuration
public class PortalServicosConfiguration {

    /**
     * As senhas são gravadas como EloHashUtils.montarSenha as monta.
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        // Stored passwords must match this encoder, so replacing it means existing passwords no
        // longer verify.
        return new MD5PasswordEncoder();
    }

    /**
     * Em dev, o banco em memória recebe os dados do dataset do portal.
     */
    @Bean
    @Profile(Profiles.DEV)
    public DatabaseLoader databaseLoader(final DataSource dataSource) {
        // Under any other profile no DatabaseLoader bean is created.
        return new DatabaseLoader(dataSource, true, new String[] {"/db/dbunit/portal-servicos.xml"});
    }

}
