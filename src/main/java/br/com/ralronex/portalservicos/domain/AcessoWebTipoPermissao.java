/*
 * A JPA entity for tribacessowebtipopermissao that names a permission type, the component it
 * applies to, and a module code of at most two characters.
 */
package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.domain.support.EloEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "tribacessowebtipopermissao")
@Data
public class AcessoWebTipoPermissao implements EloEntity<Long> {

    @Id
    @EloSequence
    @Column(name = "IDTipoPermissao")
    private Long id;

    @Length(max = 50)
    private String descricao;

    @Length(max = 50)
    private String idComponente;

    @Length(max = 2)
    private String modulo;

}
