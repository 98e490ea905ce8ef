/*
 * Module data without id or active flag. Its selectors are nested as SeletorDTO values instead of
 * entities.
 */
package br.com.ralronex.portalservicos.web.rest.dto;

import br.com.ralronex.portalservicos.domain.enums.TipoModulo;

import java.util.List;

import lombok.Data;

@Data
public class ModuloDTO {
    private String descricao;
    private TipoModulo tipoModulo;
    private String url;
    private String imagem;
    private List<SeletorDTO> seletores;
}
