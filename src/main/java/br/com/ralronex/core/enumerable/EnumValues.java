package br.com.ralronex.core.enumerable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Os valores de um enum indexados pelo seu getValue.
 */
public final class EnumValues<E extends Enum<E> & EnumConverter<E, V>, V> {

    private final Map<V, E> values;

    /**
     * Built once per enum class. When two constants share a value, the later one replaces the
     * earlier in the map.
     */
    public EnumValues(final Class<E> enumClass) {
        final Map<V, E> map = new LinkedHashMap<>();
        for (final E constant : enumClass.getEnumConstants()) {
            map.put(constant.getValue(), constant);
        }
        this.values = Collections.unmodifiableMap(map);
    }

    /**
     * @return o enum do valor, ou null quando o valor é nulo ou desconhecido
     */
    public E getEnum(final V value) {
        if (value == null) {
            return null;
        }
        // Lookup uses equals, so the key type must match exactly. For a Long-valued enum, Integer
        // 1 does not find Long 1.
        return this.values.get(value);
    }

}
