/*
 * Maps selector visibility to one-letter codes for JSON, with public as "P" and private as "X".
 * Jackson writes a constant through getValue and reads a code back through fromValue.
 */
package br.com.ralronex.portalservicos.domain.enums;

import br.com.ralronex.core.enumerable.EnumConverter;
import br.com.ralronex.core.enumerable.EnumValues;
import br.com.ralronex.core.utils.EnumUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum TipoSeletor implements EnumConverter<TipoSeletor, String> {
	PUBLICO("P", "Público"), PRIVADO("X", "Privado");

	private final String codigo;
	private final String descricao;
	/**
	 * Static fields of an enum are initialized after its constants, so EnumUtils sees both
	 * constants when it builds this table.
	 */
	public static final EnumValues<TipoSeletor, String> VALUES = EnumUtils.getEnumValuesMap(TipoSeletor.class);

	TipoSeletor(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	@JsonCreator
	public static TipoSeletor fromValue(String codigo) {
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

}
