/*
 * Feeds extra settings into Spring Boot's Hibernate setup before the JPA persistence unit is
 * built. Spring calls customize with the properties map. It installs the injected naming strategy
 * for both physical and implicit naming, and registers the JPA converter classes found by scanning
 * the converter package. It also hands over the application's ValidatorFactory for entity
 * validation.
 */
package br.com.ralronex.core.config;

import br.com.ralronex.core.jpa.hibernate.naming.RalronexNamingStrategy;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.Converter;
import javax.validation.ValidatorFactory;

import lombok.SneakyThrows;

import org.apache.commons.lang3.ClassUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.autoconfigure.orm.jpa.HibernatePropertiesCustomizer;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.type.filter.AnnotationTypeFilter;

@SuppressWarnings("rawtypes")
@Configuration
@ComponentScan(basePackages = "br.com.ralronex.core.jpa")
public class HibernateConfiguration implements HibernatePropertiesCustomizer {

    private final ValidatorFactory validatorFactory;
    private final RalronexNamingStrategy namingStrategy;

    public HibernateConfiguration(final ValidatorFactory validatorFactory, final RalronexNamingStrategy namingStrategy) {
        this.validatorFactory = validatorFactory;
        this.namingStrategy = namingStrategy;
    }

    @Override
    public void customize(final Map<String, Object> hibernateProperties) {
        hibernateProperties.put("hibernate.physical_naming_strategy", namingStrategy);
        hibernateProperties.put("hibernate.implicit_naming_strategy", namingStrategy);

        hibernateProperties.put("hibernate.ejb.loaded.classes", this.getConverterClasses());

        hibernateProperties.put("javax.persistence.validation.factory", validatorFactory);
    }

    public List<Class> getConverterClasses() {
        final ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(
                false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Converter.class));

        return scanner
            .findCandidateComponents("br.com.ralronex.core.converter")
                .stream()
                .map(BeanDefinition::getBeanClassName)
                .map(this::getClass)
                .collect(Collectors.toList());
    }

    @SneakyThrows
    private Class<?> getClass(final String className) {
        return ClassUtils.getClass(className);
    }
}
