/*
 * A JPA entity for TribAcessoWebSeletor that pairs an AcessoWebModulo with an embedded
 * AcessoWebSeletor and offers null-aware comparisons of two selectors. With DynamicInsert and
 * DynamicUpdate, Hibernate writes only non-null columns on insert and only changed columns on
 * update. Equality rests on id alone. As a result, two unsaved rows with null ids compare equal.
 */
package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.metamodel.annotation.Caption;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "TribAcessoWebSeletor")
@Data
@EqualsAndHashCode(of = "id")
@DynamicInsert
@DynamicUpdate
public class AcessoWebModuloSeletor implements EloEntity<Long> {

    @Id
    @EloSequence
    @Column(name = "IDSELETOR")
    private Long id;

    @ManyToOne
    @JoinColumn(name = "IdModulo")
    @Caption(value = "Módulo")
    private AcessoWebModulo modulo;

    /**
     * Final, so Lombok generates no setter: callers change the selector's fields in place rather
     * than replacing it.
     */
    @Embedded
    @Caption(value = "")
    private final AcessoWebSeletor seletor = new AcessoWebSeletor();

    /**
     * Delegates to the module, so modulo must be set or this throws a NullPointerException.
     */
    @JsonIgnore
    public Boolean isModuloRalronex() {
        return getModulo().isModuloRalronex();
    }

    @JsonIgnore
    public Boolean seletorIsNotNull() {
        return getSeletor() != null;
    }

    @JsonIgnore
    public Boolean seletorIsNull() {
        return getSeletor() == null;
    }

    /**
     * Two null selectors count as equal, and one null against one non-null counts as unequal. When
     * both exist, this selector's rota must be non-null, because equals is called on it. The
     * argument itself must not be null. For example, "/a" against "/a" gives true.
     */
    @JsonIgnore
    public Boolean rotaEqual(AcessoWebModuloSeletor seletor) {
        if (seletorIsNull() && seletor.seletorIsNull()) {
            return true;
        }

        if (seletorIsNotNull() && seletor.seletorIsNotNull()) {
            return getSeletor().getRota().equals(seletor.getSeletor().getRota());
        }

        return false;
    }
    @JsonIgnore
    public Boolean rotaNotEqual(AcessoWebModuloSeletor seletor) {
        return !rotaEqual(seletor);
    }

    /**
     * Follows the same null rules as rotaEqual, but compares descricao, which must be non-null on
     * this side when both selectors exist.
     */
    @JsonIgnore
    public Boolean descricaoEqual(AcessoWebModuloSeletor seletor) {
        if (seletorIsNull() && seletor.seletorIsNull()) {
            return true;
        }

        if (seletorIsNotNull() && seletor.seletorIsNotNull()) {
            return getSeletor().getDescricao().equals(seletor.getSeletor().getDescricao());
        }

        return false;
    }

    @JsonIgnore
    public Boolean descricaoNotEqual(AcessoWebModuloSeletor seletorNovo) {
        return !descricaoEqual(seletorNovo);
    }
}
