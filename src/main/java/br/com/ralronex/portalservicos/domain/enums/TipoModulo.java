/*
 * Maps module kinds to one-letter codes for JSON. Jackson writes each constant as its code through
 * getValue and reads a code back through fromValue. fromValue looks the code up in the shared
 * VALUES table, which is built once from the constants.
 */
package br.com.ralronex.portalservicos.domain.enums;

import br.com.ralronex.core.enumerable.EnumConverter;
import br.com.ralronex.core.enumerable.EnumValues;
import br.com.ralronex.core.utils.EnumUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum TipoModulo implements EnumConverter<TipoModulo, String> {
	RALRONEX("E", "Ralronex"), OUTROS("O", "Outros");

	private final String codigo;
	private final String descricao;
	public static final EnumValues<TipoModulo, String> VALUES = EnumUtils.getEnumValuesMap(TipoModulo.class);

	TipoModulo(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	@JsonCreator
	public static TipoModulo fromValue(String codigo) {
		return VALUES.getEnum(codigo);
	}

	@Override
	@JsonValue
	public String getValue() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	/**
	 * Returns a boxed Boolean that is true only for RALRONEX and false for OUTROS.
	 */
	public Boolean isRalronex() {
		return this == RALRONEX;
	}
}
