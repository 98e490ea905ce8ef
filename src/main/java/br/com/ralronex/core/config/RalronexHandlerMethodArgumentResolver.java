package br.com.ralronex.core.config;

import org.springframework.web.method.support.HandlerMethodArgumentResolver;

/**
 * Resolvers de argumentos que as aplicações registram como beans; o WebConfigurer os acrescenta ao
 * Spring MVC.
 */
public interface RalronexHandlerMethodArgumentResolver extends HandlerMethodArgumentResolver {

}
