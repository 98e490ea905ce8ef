/*
 * A JPA entity for the entidade table that holds an entity's name, a flag marking it as the
 * principal one, and a coat-of-arms image stored as raw bytes.
 */
package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.converter.BooleanToStringConverter;
import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.metamodel.annotation.Caption;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Length;

/**
 * Equality leaves out id and compares nome, entidadePrincipal and the brasao bytes. For example,
 * two rows with ids 1 and 2 but the same name, flag and image are equal.
 */
@Entity
@Table(name = "entidade")
@Getter
@Setter
@EqualsAndHashCode(exclude = "id")
public class Entidade implements EloEntity<Long> {

    /**
     * Required by validation and filled by EloSequence. It maps to the column named entidade.
     */
    @Id
    @Column(name = "entidade")
    @NotNull
    @Caption(value = "Entidade")
    @EloSequence
    private Long id;

    @Caption(value = "Nome")
    @Column(length = 100)
    @Length(max = 100)
    private String nome;

    /**
     * Stored as a string through BooleanToStringConverter, and it defaults to false.
     */
    @Convert(converter = BooleanToStringConverter.class)
    private Boolean entidadePrincipal = Boolean.FALSE;

    /**
     * Marked for lazy fetching so that loading an Entidade can skip the image bytes, provided the
     * persistence provider honours lazy basic attributes.
     */
    @Basic(fetch = FetchType.LAZY)
    private byte[] brasao;

}
