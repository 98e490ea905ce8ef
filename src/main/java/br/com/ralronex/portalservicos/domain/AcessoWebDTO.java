/*
 * Carries one web-access account: identity and professional-council data, password fields, and its
 * lists of vinculos and permission types. Lombok @Data generates accessors, equals, hashCode and
 * toString over every field.
 */
package br.com.ralronex.portalservicos.domain;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
public class AcessoWebDTO {
    private Long id;
    private String cpf;
    private LocalDate dataNascimento;
    private String nome;
    private String rg;
    private String orgaoEmissor;
    private String ufEmissor;
    private String identificacaoProfissional;
    private String tipoConselho;
    private String senha;
    /**
     * Defaults to the day the object is built, and ativo to true; setters can overwrite both.
     */
    private LocalDate dataCadastro = LocalDate.now();
    private List<AcessoWebVinculoDTO> acessoWebVinculos;
    private List<AcessoWebTipoPermissaoDTO> acessoWebTipoPermissao;
    private Boolean ativo = true;
    private String codigoAlteracaoSenha;
    private Boolean administradorIss;
    private Boolean contador;
    
}
