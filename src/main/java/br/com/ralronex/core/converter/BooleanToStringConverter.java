/*
 * JPA converter that writes true and false as the SIM and NAO siglas of SimNao and leaves reading
 * entirely to SimNao.toBoolean.
 */
package br.com.ralronex.core.converter;

import br.com.ralronex.core.enumerable.common.SimNao;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Boolean gravado como S / N.
 */
@Converter
public class BooleanToStringConverter implements AttributeConverter<Boolean, String> {

    @Override
    public String convertToDatabaseColumn(final Boolean attribute) {
        if (Objects.isNull(attribute)) {
            return null;
        }
        return attribute ? SimNao.SIM.getSigla() : SimNao.NAO.getSigla();
    }

    @Override
    public Boolean convertToEntityAttribute(final String dbData) {
        // Passes null as the second argument, so how unmatched text reads is decided inside
        // SimNao.toBoolean.
        return SimNao.toBoolean(dbData, null);
    }
}
