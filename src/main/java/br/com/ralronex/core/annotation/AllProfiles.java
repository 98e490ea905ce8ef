/*
 * Lets a bean class or bean method be registered only when AllProfilesCondition matches, with the
 * profile names read at runtime from value.
 */
package br.com.ralronex.core.annotation;

import br.com.ralronex.core.config.AllProfilesCondition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * Like Profile, but every listed profile must be active.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Conditional(AllProfilesCondition.class)
public @interface AllProfiles {

    // Profile names the condition checks; there is no default, so it must be given.
    String[] value();

}
