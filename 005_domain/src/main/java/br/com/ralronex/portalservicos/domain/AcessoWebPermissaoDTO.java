package br.com.ralronex.portalservicos.domain;

import lombok.Data;

@Data
public class AcessoWebPermissaoDTO {
    private Long id;
    private AcessoWebVinculoDTO acessoWebEmpresa;
    private AcessoWebTipoPermissaoDTO acessoWebTipoPermisao;
}
