/*
 * Stores EnderecoTipo in a text column as the text of its value, and reads it back by parsing that
 * text as a Long. Null passes through both ways. Without autoApply, it applies only where an
 * attribute names it.
 */
package br.com.ralronex.core.converter;

import br.com.ralronex.core.enumerable.common.EnderecoTipo;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class EnderecoTipoStringConverter implements AttributeConverter<EnderecoTipo, String> {

    @Override
    public String convertToDatabaseColumn(final EnderecoTipo attribute) {
        if (Objects.isNull(attribute)) {
            return null;
        }

        return attribute.getValue().toString();
    }

    @Override
    public EnderecoTipo convertToEntityAttribute(final String dbData) {
        if (Objects.isNull(dbData)) {
            return null;
        }

        // Text that is not a decimal number throws NumberFormatException here.
        return EnderecoTipo.fromValue(Long.valueOf(dbData));
    }
}
