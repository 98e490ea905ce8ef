/*
 * Attaches a Jackson property filter to the response body when the request has a non-blank
 * "fields" parameter, so beans bound to the FILTER-FIELDS filter id are written with only the
 * listed property names. Spring calls beforeBodyWriteInternal just before the Jackson converter
 * writes the body. Without the parameter the container is left untouched and the full JSON goes
 * out.
 */
package br.com.ralronex.core.web.advice;

import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJacksonValue;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.servlet.mvc.method.annotation.AbstractMappingJacksonResponseBodyAdvice;

/**
 * Com o parâmetro fields (por exemplo fields=id,nome), o JSON dos tipos EloFilterable traz só
 * esses campos (filtro FILTER-FIELDS).
 */
public class FilterJsonResponseAdvice extends AbstractMappingJacksonResponseBodyAdvice {

    /**
     * Filter id that serialized types must reference through Jackson's filter annotation. Beans
     * that don't reference it are never trimmed.
     */
    public static final String FILTER_NAME = "FILTER-FIELDS";

    public static final String FIELDS_PARAMETER = "fields";

    @Override
    protected void beforeBodyWriteInternal(final MappingJacksonValue bodyContainer, final MediaType contentType,
                                           final MethodParameter returnType, final ServerHttpRequest request,
                                           final ServerHttpResponse response) {
        // The cast means this advice only works with servlet-based requests.
        final HttpServletRequest servletRequest = ((ServletServerHttpRequest) request).getServletRequest();
        final String fields = servletRequest.getParameter(FIELDS_PARAMETER);
        if (StringUtils.isNotBlank(fields)) {
            // Example: " id , nome,id" becomes the set {id, nome}. Trimming removes the spaces
            // around names, and the set collapses repeated names.
            final Set<String> names = Arrays.stream(fields.split(",")).map(String::trim).collect(Collectors.toSet());
            // With failOnUnknownId off, a bean that names a filter id missing from this provider
            // is written unfiltered instead of failing serialization.
            bodyContainer.setFilters(new SimpleFilterProvider().setFailOnUnknownId(false)
                .addFilter(FILTER_NAME, SimpleBeanPropertyFilter.filterOutAllExcept(names)));
        }
    }
}
