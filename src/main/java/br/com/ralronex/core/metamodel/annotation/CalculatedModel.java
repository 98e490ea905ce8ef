/*
 * Runtime-retained, documented marker for methods that carries an optional fieldPath string
 * readable through reflection at run time.
 */
package br.com.ralronex.core.metamodel.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CalculatedModel {
  String fieldPath() default "";
}
