/*
 * An embeddable group of selector columns (description, active flag, type, URL, route, icon) that
 * is stored inline in the owning entity's table.
 */
package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.converter.BooleanToStringConverter;
import br.com.ralronex.core.metamodel.annotation.Caption;
import br.com.ralronex.portalservicos.converter.TipoSeletorConverter;
import br.com.ralronex.portalservicos.domain.enums.TipoSeletor;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;

import lombok.Data;

@Embeddable
@Data
public class AcessoWebSeletor {

    private String descricao;

    /**
     * Stored as a string through BooleanToStringConverter. It defaults to false, so a new selector
     * starts inactive.
     */
    @Caption("Ativo")
    @Convert(converter = BooleanToStringConverter.class)
    private Boolean ativo = Boolean.FALSE;

    /**
     * Maps to the column "tipo", and TipoSeletorConverter translates between the enum and the
     * stored value.
     */
    @Column(name = "tipo")
    @Convert(converter = TipoSeletorConverter.class)
    private TipoSeletor tipoSeletor;

    private String url;

    private String rota;

    private String icone;


}
