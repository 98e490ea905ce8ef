/*
 * JPA maps every TipoSeletor entity attribute to and from its string column value.
 */
package br.com.ralronex.portalservicos.converter;

import br.com.ralronex.portalservicos.domain.enums.TipoSeletor;

import java.util.Objects;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter(autoApply = true)
public class TipoSeletorConverter implements AttributeConverter<TipoSeletor, String> {

    @Override
    public String convertToDatabaseColumn(TipoSeletor attribute) {
        // A null enum is stored as SQL NULL rather than dereferenced.
        if (Objects.isNull(attribute)) {
            return null;
        }

        return attribute.getValue();
    }

    @Override
    public TipoSeletor convertToEntityAttribute(String dbData) {
        // Turning the column text, null included, back into an enum is left to
        // TipoSeletor.fromValue.
        return TipoSeletor.fromValue(dbData);
    }

}
