/*
 * Wraps an enum class implementing EnumConverter in an EnumValues lookup, creating a new instance
 * on each call.
 */
package br.com.ralronex.core.utils;

import br.com.ralronex.core.enumerable.EnumConverter;
import br.com.ralronex.core.enumerable.EnumValues;

public final class EnumUtils {

    private EnumUtils() {
    }

    public static <E extends Enum<E> & EnumConverter<E, V>, V> EnumValues<E, V> getEnumValuesMap(final Class<E> enumClass) {
        return new EnumValues<>(enumClass);
    }
}
