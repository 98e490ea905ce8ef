/*
 * Runtime-retained, documented annotation allowed only on fields that carries one required path
 * string, readable through reflection.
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
public @interface MetaModelFieldPath {
  String value();
}
