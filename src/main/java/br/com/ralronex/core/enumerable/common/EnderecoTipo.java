/*
 * Address type enum persisted by its Long code, with a static EnumValues lookup that turns a
 * stored code back into its constant.
 */
package br.com.ralronex.core.enumerable.common;

import br.com.ralronex.core.enumerable.EnumConverter;
import br.com.ralronex.core.enumerable.EnumValues;
import br.com.ralronex.core.utils.EnumUtils;

/**
 * Tipo de endereço, gravado pelo seu código numérico.
 */
public enum EnderecoTipo implements EnumConverter<EnderecoTipo, Long> {

    RESIDENCIAL(1L, "Residencial"),
    COMERCIAL(2L, "Comercial"),
    CORRESPONDENCIA(3L, "Correspondência");

    /**
     * Enum constants are initialised before this static field, so every constant's code is already
     * available when the lookup is built.
     */
    private static final EnumValues<EnderecoTipo, Long> VALUES = EnumUtils.getEnumValuesMap(EnderecoTipo.class);

    private final Long value;
    private final String descricao;

    EnderecoTipo(final Long value, final String descricao) {
        this.value = value;
        this.descricao = descricao;
    }

    @Override
    public Long getValue() {
        return value;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * @return o tipo do código, ou null quando desconhecido
     */
    public static EnderecoTipo fromValue(final Long value) {
        // For example 2L gives COMERCIAL; a null code gives null, because EnumValues.getEnum
        // checks for null before looking the code up.
        return VALUES.getEnum(value);
    }
}
