/*
 * Person-type enum persisted as a one-letter code, exposing the code and display label through
 * EnumConverter; unlike EnderecoTipo it has no reverse lookup from code.
 */
package br.com.ralronex.core.enumerable.common;

import br.com.ralronex.core.enumerable.EnumConverter;

/**
 * Pessoa física ou jurídica, gravada como F / J.
 */
public enum TipoPessoa implements EnumConverter<TipoPessoa, String> {

    FISICA("F", "Física"),
    JURIDICA("J", "Jurídica");

    private final String value;
    private final String descricao;

    TipoPessoa(final String value, final String descricao) {
        this.value = value;
        this.descricao = descricao;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }
}
