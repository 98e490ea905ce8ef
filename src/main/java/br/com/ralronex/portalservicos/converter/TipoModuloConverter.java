/*
 * JPA maps every TipoModulo entity attribute to and from its string column value.
 */
package br.com.ralronex.portalservicos.converter;

import br.com.ralronex.portalservicos.domain.enums.TipoModulo;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter(autoApply = true)
public class TipoModuloConverter implements AttributeConverter<TipoModulo, String> {

    @Override
    public String convertToDatabaseColumn(TipoModulo attribute) {
        // A null enum is stored as SQL NULL instead of calling getValue on it.
        if (Objects.isNull(attribute)) {
            return null;
        }

        return attribute.getValue();
    }

    @Override
    public TipoModulo convertToEntityAttribute(String dbData) {
        // Reading back, including a null column, is left to TipoModulo.fromValue.
        return TipoModulo.fromValue(dbData);
    }

}
