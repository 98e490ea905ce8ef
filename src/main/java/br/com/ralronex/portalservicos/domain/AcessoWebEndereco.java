/*
 * Embeddable postal address stored as columns of the owning entity. Bean Validation caps each
 * field's length, for example uf at 2 characters and cep at 8, so a nine-character value like
 * "12345-678" fails validation.
 */
package br.com.ralronex.portalservicos.domain;

import javax.persistence.Embeddable;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Embeddable
@Data
public class AcessoWebEndereco {

    @Length(max = 100)
    private String logradouro;

    @Length(max = 10)
    private String numero;

    @Length(max = 50)
    private String complemento;

    @Length(max = 50)
    private String bairro;

    @Length(max = 50)
    private String cidade;

    @Length(max = 2)
    private String uf;

    @Length(max = 8)
    private String cep;

}
