/*
 * Applies automatically to every TipoPessoa entity attribute, mapping it to a String column value.
 */
package br.com.ralronex.core.converter;

import br.com.ralronex.core.enumerable.common.TipoPessoa;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class TipoPessoaEnumConverter extends AbstractEnumAttributeConverter<TipoPessoa, String> {

}
