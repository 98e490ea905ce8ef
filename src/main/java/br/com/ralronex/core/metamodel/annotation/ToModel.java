/*
 * Runtime-retained annotation for fields or types holding two string arrays, of and exclude, both
 * empty when omitted.
 */
package br.com.ralronex.core.metamodel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ToModel {

  String[] of() default {};

  String[] exclude() default {};
}
