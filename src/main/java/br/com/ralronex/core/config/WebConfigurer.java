/*
 * Plugs the application's own argument resolvers into Spring MVC and turns off suffix pattern
 * matching for request paths.
 */
package br.com.ralronex.core.config;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfigurer implements WebMvcConfigurer {

    /**
     * Wrapped in Optional so the context still starts when no such resolver bean exists; in that
     * case nothing is added.
     */
    @Autowired
    private Optional<List<RalronexHandlerMethodArgumentResolver>> handlerMethodArgumentResolvers;

    @Override
    public void addArgumentResolvers(final List<HandlerMethodArgumentResolver> argumentResolvers) {
        if (handlerMethodArgumentResolvers.isPresent()) {
            argumentResolvers.addAll(handlerMethodArgumentResolvers.get());
        }
    }

    @Override
    public void configurePathMatch(final PathMatchConfigurer configurer) {
        // A path such as /files/report.pdf is matched whole, so a mapping on /files/report does
        // not also catch it.
        configurer.setUseSuffixPatternMatch(false);
    }
}
