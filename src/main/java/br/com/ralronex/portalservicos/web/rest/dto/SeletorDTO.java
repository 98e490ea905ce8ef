/*
 * Selector data holding a description, URL and route, with Lombok accessors.
 */
package br.com.ralronex.portalservicos.web.rest.dto;

import lombok.Data;

@Data
public class SeletorDTO {
    private String descricao;
    private String url;
    private String rota;
}
