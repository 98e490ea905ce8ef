/*
 * Reflection helpers: finding the class passed as a generic argument to a superclass, and finding
 * public getters and setters by JavaBean naming. Every lookup that finds nothing throws
 * IllegalArgumentException naming the class.
 */
package br.com.ralronex.core.utils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> getClassParameterizedType(final Class<?> clazz) {
        // Index 0 is the first type argument, typically the entity in Base<Entity, Id>.
        return (Class<T>) getClassParameterizedType(clazz, 0);
    }

    /**
     * O argumento de tipo index da primeira superclasse parametrizada, subindo a partir de clazz
     * (por exemplo a entidade de um service que estende CrudService&lt;Entidade, Long&gt;).
     */
    public static Class<?> getClassParameterizedType(final Class<?> clazz, final int index) {
        Class<?> current = clazz;
        // Stops at the first parameterized superclass found while climbing. For A extends B<X>
        // where B<T> extends C<T, Long>, only B<X> is inspected and X is returned.
        while (current != null && current != Object.class) {
            final Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                // An index beyond the argument count throws ArrayIndexOutOfBoundsException.
                final Type argument = ((ParameterizedType) superType).getActualTypeArguments()[index];
                if (argument instanceof ParameterizedType) {
                    // A parameterized argument yields its raw class, e.g. List<Foo> gives List.
                    return (Class<?>) ((ParameterizedType) argument).getRawType();
                }
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
                // Reached for a type variable or wildcard, e.g. when the class is itself still
                // generic.
                throw new IllegalArgumentException(String.format("Tipo %s de %s não é uma classe", argument, clazz.getName()));
            }
            current = current.getSuperclass();
        }
        throw new IllegalArgumentException(String.format("%s não tem superclasse parametrizada", clazz.getName()));
    }

    /**
     * O getter público do campo: getCampo ou isCampo.
     */
    public static Method getGetterMethod(final Class<?> clazz, final String fieldName) {
        final String suffix = StringUtils.capitalize(fieldName);
        // get is tried before is, so if both getX and isX exist, getX is returned. getMethod sees
        // only public methods, inherited ones included.
        for (final String prefix : new String[] {"get", "is"}) {
            try {
                return clazz.getMethod(prefix + suffix);
            } catch (NoSuchMethodException e) {
                // tenta o próximo prefixo
            }
        }
        throw new IllegalArgumentException(String.format("Getter de %s não encontrado em %s", fieldName, clazz.getName()));
    }

    /**
     * O setter público do campo que aceita o tipo informado.
     */
    public static Method getSetterMethod(final Class<?> clazz, final String fieldName, final Class<?> type) {
        final String name = "set" + StringUtils.capitalize(fieldName);
        // A setter matches when its single parameter accepts type, e.g. setValor(Number) is found
        // for Integer.
        for (final Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1
                && method.getParameterTypes()[0].isAssignableFrom(type)) {
                return method;
            }
        }
        throw new IllegalArgumentException(String.format("Setter de %s não encontrado em %s", fieldName, clazz.getName()));
    }
}
