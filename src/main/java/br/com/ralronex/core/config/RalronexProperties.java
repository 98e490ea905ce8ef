package br.com.ralronex.core.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.cors.CorsConfiguration;

/**
 * Propriedades ralronex.* das aplicações.
 */
@Data
@ConfigurationProperties(prefix = "ralronex")
public class RalronexProperties {

    /**
     * These final nested objects are bound in place through their getters. Lombok generates no
     * setters for them.
     */
    private final Report report = new Report();

    private final Jwt jwt = new Jwt();

    /**
     * Bound from ralronex.cors.*. CoreConfiguration registers it only when allowed origins are
     * set.
     */
    private final CorsConfiguration cors = new CorsConfiguration();

    @Data
    public static class Report {

        /**
         * Máximo de registros de um relatório.
         */
        private Integer maximoRegistros = 500;

        /**
         * Máximo de colunas de um relatório.
         */
        private Integer maximoColunas = 10;
    }

    @Data
    public static class Jwt {

        /**
         * Chave de assinatura dos tokens (HS512: ao menos 64 caracteres).
         */
        private String secret;

        /**
         * 1800 seconds is 30 minutes. The remember-me value of 2592000 seconds is 30 days.
         */
        private long tokenValidityInSeconds = 1800;

        private long tokenValidityInSecondsForRememberMe = 2592000;
    }

}
