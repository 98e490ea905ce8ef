/*
 * Builds Jackson message converters for Spring MVC whose ObjectMapper follows one shared set of
 * rules. Both factory overloads end in configureObjectMapper, which changes the given mapper in
 * place and returns that same instance. Unknown JSON fields are ignored on read and null
 * properties are left out on write. Optional, java.time and Hibernate types get their modules, and
 * java.util dates use EloDateFormat.
 */
package br.com.ralronex.core.config;

import br.com.ralronex.core.formatter.EloDateFormat;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.fasterxml.jackson.datatype.hibernate5.Hibernate5Module;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Utility Class for creating {@link MappingJackson2HttpMessageConverter}.
 *
 */
public final class MappingConverters {

    private MappingConverters() {
    }

    /**
     * Starts from Spring's default JSON builder settings, then layers the shared configuration on
     * top.
     */
    public static MappingJackson2HttpMessageConverter createJackson2HttpMessageConverter() {
        return createJackson2HttpMessageConverter(Jackson2ObjectMapperBuilder.json().build());
    }

    public static MappingJackson2HttpMessageConverter createJackson2HttpMessageConverter(
            final ObjectMapper objectMapper) {
        return new MappingJackson2HttpMessageConverter(configureObjectMapper(objectMapper));
    }

    public static ObjectMapper configureObjectMapper(final ObjectMapper objectMapper) {
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        // The provider is empty and lenient, so a filter id named by @JsonFilter but never
        // registered does not raise an error during serialization.
        objectMapper.setFilterProvider(createFilterProvider());

        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        objectMapper.registerModule(new Jdk8Module());

        objectMapper.registerModule(getJavaTimeModule());

        objectMapper.registerModule(configureHibernateModule());

        objectMapper.setDateFormat(new EloDateFormat());

        return objectMapper;
    }

    private static Module configureHibernateModule() {
        final Hibernate5Module module = new Hibernate5Module();

        // Lazy associations are initialized and written out rather than emitted as null, so
        // serializing an entity can run further database queries.
        module.enable(Hibernate5Module.Feature.FORCE_LAZY_LOADING);
        // With this off, fields marked @Transient still appear in the JSON output.
        module.disable(Hibernate5Module.Feature.USE_TRANSIENT_ANNOTATION);

        return module;
    }

    private static Module getJavaTimeModule() {
        final JavaTimeModule javaTimeModule = new JavaTimeModule();

        // LocalDateTime values are written with DateTimeFormatter.ISO_DATE_TIME.
        javaTimeModule.addSerializer(LocalDateTime.class, new LocalDateTimeSerializer(DateTimeFormatter.ISO_DATE_TIME));

        return javaTimeModule;
    }

    private static SimpleFilterProvider createFilterProvider() {
        final SimpleFilterProvider simpleFilterProvider = new SimpleFilterProvider();
        simpleFilterProvider.setFailOnUnknownId(false);
        return simpleFilterProvider;
    }

}
