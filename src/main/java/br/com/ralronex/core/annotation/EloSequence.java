package br.com.ralronex.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Campo preenchido por sequence antes de a entidade ser persistida (ou mesclada, com applyOnMerge).
 * O sequenceName pode conter expressões ${campo}; sem nome, usa-se s_ mais o nome da classe.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EloSequence {

    /**
     * The empty default selects the s_ plus class name rule. A set name may mix literal text with
     * ${field} expressions.
     */
    String sequenceName() default "";

    /**
     * Expressão SpEL que devolve o nome da sequence; tem prioridade sobre sequenceName.
     */
    String sequenceNameFactory() default "";

    /**
     * Colunas das expressões do sequenceName, na mesma ordem; vazio usa os próprios campos.
     */
    String[] keyFields() default {""};

    String schema() default "";

    /**
     * Defaults to true, so merges also fill the field unless this is turned off.
     */
    boolean applyOnMerge() default true;

}
