/*
 * Base JPA converter for enums that carry their own column value. Each instance resolves its enum
 * type when constructed and keeps a lookup table for reading. Writing asks the constant itself for
 * its value.
 */
package br.com.ralronex.core.converter;

import br.com.ralronex.core.enumerable.EnumConverter;
import br.com.ralronex.core.enumerable.EnumValues;
import br.com.ralronex.core.utils.EnumUtils;
import br.com.ralronex.core.utils.ReflectionUtils;

import javax.persistence.AttributeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class AbstractEnumAttributeConverter<E extends Enum<E> & EnumConverter<E, V>, V>
        implements AttributeConverter<E, V> {

    private final transient Logger log = LoggerFactory.getLogger(this.getClass());

    private final EnumValues<E, V> values;

    public AbstractEnumAttributeConverter() {
        // Reads the enum class from the generic arguments of the runtime subclass, for example
        // TipoPessoa for TipoPessoaEnumConverter.
        final Class<E> enumClass = ReflectionUtils.getClassParameterizedType(this.getClass());
        this.values = EnumUtils.getEnumValuesMap(enumClass);
        
        this.log.warn("Instanciate Enum Converter");
    }

    @Override
    public V convertToDatabaseColumn(final E attribute) {
        if (attribute != null) {
            return attribute.getValue();
        }

        return null;
    }

    @Override
    public E convertToEntityAttribute(final V dbData) {
        return this.values.getEnum(dbData);
    }
}
