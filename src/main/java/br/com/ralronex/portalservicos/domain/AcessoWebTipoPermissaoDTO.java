/*
 * Flat permission-type record holding an id, description, component id and module name, with
 * Lombok accessors.
 */
package br.com.ralronex.portalservicos.domain;

import lombok.Data;

@Data
public class AcessoWebTipoPermissaoDTO {
    private Long id;
    private String descricao;
    private String idComponente;
    private String modulo;
}
