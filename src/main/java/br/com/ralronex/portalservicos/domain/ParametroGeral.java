package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.domain.support.EloEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

/**
 * Parâmetro de um módulo; no H2 o IDKEY de uma linha nova vem da trigger PARAMETROGERAL.
 */
@Entity
@Table(name = "ParametroGeral")
@Data
public class ParametroGeral implements EloEntity<Long> {

    @Id
    @Column(name = "IDKEY")
    private Long id;

    @Length(max = 2)
    private String modulo;

    @Length(max = 50)
    private String parametro;

    @Length(max = 255)
    private String valor;

}
