/*
 * A JPA entity for TribAcessoWebPermissao that links one AcessoWebEmpresa to one
 * AcessoWebTipoPermissao. It is the owning side of AcessoWebEmpresa's permission list.
 */
package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.metamodel.annotation.MetaModelIgnore;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Entity
@Table(name = "TribAcessoWebPermissao")
@Data
@ToString(exclude = "acessoWebEmpresa")
@EqualsAndHashCode(exclude = "acessoWebEmpresa")
public class AcessoWebPermissao implements EloEntity<Long> {

    @Id
    @EloSequence
    @Column(name = "IDPermissao")
    private Long id;

    /**
     * This field holds the foreign key used by the mappedBy list in AcessoWebEmpresa. It is kept
     * out of JSON, toString and equals, so a permission never reaches back into its company.
     */
    @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.REFRESH)
    @JoinColumns(@JoinColumn(name = "IDAcessoWebEmpresa"))
    @MetaModelIgnore
    @JsonIgnore
    private AcessoWebEmpresa acessoWebEmpresa;

    /**
     * Lazy. Refresh cascades to the permission type, but saving or removing a permission does not.
     */
    @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.REFRESH)
    @JoinColumns(@JoinColumn(name = "IDTipoPermissao"))
    private AcessoWebTipoPermissao acessoWebTipoPermisao;

}
