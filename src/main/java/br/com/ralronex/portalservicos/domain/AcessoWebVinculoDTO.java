/*
 * Records one vinculo of an access account: the account, the account that released it, the release
 * date, a cadastro id and the permissions granted through it. Its getters and setters are written
 * by hand rather than generated.
 */
package br.com.ralronex.portalservicos.domain;

import java.time.LocalDate;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * toString, equals and hashCode leave out acessoWeb and acessoWebLiberou, whose lists of vinculos
 * lead back here.
 */
@ToString(exclude = {"acessoWeb", "acessoWebLiberou"})
@EqualsAndHashCode(exclude = {"acessoWeb", "acessoWebLiberou"})
public class AcessoWebVinculoDTO {
    private Long id;
    private AcessoWebDTO acessoWeb;
    private AcessoWebDTO acessoWebLiberou;
    // Each permission points back here through acessoWebEmpresa, which that class leaves out of
    // equals, hashCode and toString, so comparing or printing this list does not loop.
    private List<AcessoWebPermissaoDTO> acessoWebPermissoes;
    private LocalDate dataLiberacao;
    private Long idCadastro;
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public AcessoWebDTO getAcessoWeb() {
        return acessoWeb;
    }
    public void setAcessoWeb(AcessoWebDTO acessoWeb) {
        this.acessoWeb = acessoWeb;
    }
    public AcessoWebDTO getAcessoWebLiberou() {
        return acessoWebLiberou;
    }
    public void setAcessoWebLiberou(AcessoWebDTO acessoWebLiberou) {
        this.acessoWebLiberou = acessoWebLiberou;
    }
    // Hands out the stored list itself, so a caller that edits it changes this vinculo's
    // permissions.
    public List<AcessoWebPermissaoDTO> getAcessoWebPermissoes() {
        return acessoWebPermissoes;
    }
    public void setAcessoWebPermissoes(List<AcessoWebPermissaoDTO> acessoWebPermissoes) {
        this.acessoWebPermissoes = acessoWebPermissoes;
    }
    public LocalDate getDataLiberacao() {
        return dataLiberacao;
    }
    public void setDataLiberacao(LocalDate dataLiberacao) {
        this.dataLiberacao = dataLiberacao;
    }
    public Long getIdCadastro() {
        return idCadastro;
    }
    public void setIdCadastro(Long idCadastro) {
        this.idCadastro = idCadastro;
    }
    
    
}
