package br.com.ralronex.core.converter;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Boolean gravado como A (ativo) / I (inativo).
 */
@Converter
public class BooleanToAtivoInativoConverter implements AttributeConverter<Boolean, String> {

    private static final String ATIVO = "A";
    private static final String INATIVO = "I";

    @Override
    public String convertToDatabaseColumn(final Boolean attribute) {
        if (Objects.isNull(attribute)) {
            return null;
        }
        return attribute ? ATIVO : INATIVO;
    }

    @Override
    public Boolean convertToEntityAttribute(final String dbData) {
        // Null and blank columns read as null rather than false.
        if (Objects.isNull(dbData) || dbData.trim().isEmpty()) {
            return null;
        }
        // Any other non-blank text reads as false, so " a " gives true while "X" gives false.
        return ATIVO.equalsIgnoreCase(dbData.trim());
    }
}
