/*
 * Embeddable contact data (email, phone, mobile) stored in the owning entity's table, with maximum
 * lengths checked by Bean Validation.
 */
package br.com.ralronex.portalservicos.domain;

import javax.persistence.Embeddable;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Embeddable
@Data
public class AcessoWebContato {

    @Length(max = 100)
    private String email;

    @Length(max = 15)
    private String telefone;

    @Length(max = 15)
    private String celular;

}
