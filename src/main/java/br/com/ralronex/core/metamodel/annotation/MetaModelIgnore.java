/*
 * Runtime-retained, documented field-only annotation whose value string is optional, so a bare
 * marker usage is also accepted.
 */
package br.com.ralronex.core.metamodel.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MetaModelIgnore {
  String value() default "";
}
