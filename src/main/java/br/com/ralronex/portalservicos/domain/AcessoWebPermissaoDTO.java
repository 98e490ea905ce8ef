/*
 * Pairs a vinculo with one permission type; toString, equals and hashCode skip the vinculo, whose
 * permission list leads back here.
 */
package br.com.ralronex.portalservicos.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString(exclude = "acessoWebEmpresa")
@EqualsAndHashCode(exclude = "acessoWebEmpresa")
public class AcessoWebPermissaoDTO {
    private Long id;
    private AcessoWebVinculoDTO acessoWebEmpresa;
    private AcessoWebTipoPermissaoDTO acessoWebTipoPermisao;
}
