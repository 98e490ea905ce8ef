package br.com.ralronex.core;

import br.com.ralronex.core.config.MappingConverters;
import br.com.ralronex.core.config.RalronexProperties;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;

/**
 * Configuração do core, importada pela aplicação: registra os componentes do core e as
 * propriedades ralronex.*.
 */
@Configuration
@ComponentScan("br.com.ralronex.core")
@EnableConfigurationProperties(RalronexProperties.class)
public class CoreConfiguration {

    /**
     * O ObjectMapper da aplicação, com as configurações de {@link MappingConverters}.
     */
    @Bean
    public ObjectMapper objectMapper(final Jackson2ObjectMapperBuilder builder) {
        // The builder's settings are applied first, and MappingConverters then adjusts the mapper
        // that was built.
        return MappingConverters.configureObjectMapper(builder.build());
    }

    /**
     * CORS das APIs conforme ralronex.cors; sem origens configuradas nada é liberado.
     */
    @Bean
    public CorsFilter corsFilter(final RalronexProperties ralronexProperties) {
        final UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        final CorsConfiguration cors = ralronexProperties.getCors();
        // A null or empty origin list leaves the source with no paths registered, so the filter
        // adds CORS headers to no request.
        if (cors.getAllowedOrigins() != null && !cors.getAllowedOrigins().isEmpty()) {
            source.registerCorsConfiguration("/api/**", cors);
        }
        return new CorsFilter(source);
    }

}
