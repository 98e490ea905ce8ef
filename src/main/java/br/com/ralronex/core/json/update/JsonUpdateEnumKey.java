package br.com.ralronex.core.json.update;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotação que indica qual campo deve ser a chave nas atualizações de
 * metadados do Enum.
 * Utilizado em uma classe, significa que o atributo deve ser o chave.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonUpdateEnumKey {
    /**
     * Name of the last path segment to accept. For a field whose class has this annotation,
     * updates whose last segment does not match this (ignoring case) are skipped.
     */
    public abstract String value();
}
