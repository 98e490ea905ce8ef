/*
 * JPA entity for a portal module mapped to TribAcessoWebModulo. It holds a description, type,
 * link, image, active flag, and the selectors that refer back to it. Equality and hash code use
 * only the id, so two unsaved modules with null ids compare equal. toString skips the selector
 * list so it doesn't walk into the related rows. When written as JSON, each selector omits its
 * modulo property, which keeps serialization from looping back to this module.
 */
package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.converter.BooleanToStringConverter;
import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.metamodel.annotation.Caption;
import br.com.ralronex.portalservicos.domain.enums.TipoModulo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.validator.constraints.Length;

/**
 * Módulo do portal com os seus seletores; cada seletor aponta o módulo em IdModulo.
 */
@Entity
@Table(name = "TribAcessoWebModulo")
@Data
@EqualsAndHashCode(of = "id")
@ToString(exclude = "seletores")
public class AcessoWebModulo implements EloEntity<Long> {

    @Id
    @EloSequence
    @Column(name = "IdModulo")
    private Long id;

    @Caption("Descrição")
    @Length(max = 100)
    private String descricao;

    @Caption("Tipo")
    @Column(name = "tipo")
    private TipoModulo tipoModulo;

    @Length(max = 255)
    private String url;

    @Length(max = 255)
    private String imagem;

    /**
     * Stored as text through BooleanToStringConverter. A new instance starts as active.
     */
    @Caption("Ativo")
    @Convert(converter = BooleanToStringConverter.class)
    private Boolean ativo = Boolean.TRUE;

    /**
     * Because of mappedBy, the selector's modulo field owns the foreign key. Adding to this list
     * without setting modulo on the selector does not change the database.
     */
    @OneToMany(mappedBy = "modulo")
    @JsonIgnoreProperties("modulo")
    private List<AcessoWebModuloSeletor> seletores;

    /**
     * Throws NullPointerException when tipoModulo is not set.
     */
    @JsonIgnore
    public Boolean isModuloRalronex() {
        return getTipoModulo().isRalronex();
    }

}
