/*
 * A JPA entity for the TribAcessoWebEmpresa table that ties an AcessoWeb to a company grant,
 * records which AcessoWeb released it, and owns the AcessoWebPermissao rows that point back to it.
 * Saving or removing it cascades to the permission list. The three associations are left out of
 * toString, equals and hashCode, so those methods compare and print only the plain columns and
 * never walk the relations.
 */
package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.metamodel.annotation.MetaModelIgnore;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDate;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "TribAcessoWebEmpresa")
@Data
@ToString(exclude = {"acessoWeb", "acessoWebLiberou", "acessoWebPermissoes"})
@EqualsAndHashCode(exclude = {"acessoWeb", "acessoWebLiberou", "acessoWebPermissoes"})
public class AcessoWebEmpresa implements EloEntity<Long> {

    @Id
    @EloSequence
    @Column(name = "IDAcessoWebEmpresa")
    private Long id;

    // Lazy, and hidden from JSON and the metamodel, so serializing this entity never touches the
    // owning AcessoWeb.
    @ManyToOne(fetch = FetchType.LAZY, cascade =  CascadeType.REFRESH)
    @JoinColumn(name = "IDAcessoWeb")
    @MetaModelIgnore
    @JsonIgnore
    private AcessoWeb acessoWeb;

    // Eager, so each load of this entity also loads the releasing AcessoWeb, even though it is
    // hidden from JSON.
    @ManyToOne(fetch = FetchType.EAGER, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "IDAcessoWebLiberou")
    @MetaModelIgnore
    @JsonIgnore
    private AcessoWeb acessoWebLiberou;

    // The foreign key sits on AcessoWebPermissao.acessoWebEmpresa, so each permission must have
    // that field set to be linked when cascaded.
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, mappedBy = "acessoWebEmpresa")
    private List<AcessoWebPermissao> acessoWebPermissoes;

    // Read-only for JPA: a value set here is never written, so the column's value always comes
    // from the database.
    @Column(insertable = false, updatable = false)
    private LocalDate dataLiberacao;

    @Setter
    @Getter
    private Long idCadastro;

}
