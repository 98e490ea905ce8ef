/*
 * JPA entity for a web-access user stored in TribAcessoWeb, holding personal and document data, an
 * embedded address and contact, a password, and a password-reset code with its limit date. The
 * user owns its company links, which are saved and deleted with it. Permission types are loaded
 * eagerly through a join table. For a reset, gerarAcessoAlterarSenha stores a fresh code and a
 * limit date, and formatDataLimiteAcessoEsqueciMinhaSenha later renders that date. The password
 * and the reset and change codes are kept out of JSON output.
 */
package br.com.ralronex.portalservicos.domain;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.converter.BooleanToAtivoInativoConverter;
import br.com.ralronex.core.converter.BooleanToStringConverter;
import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.metamodel.annotation.MetaModelIgnore;
import br.com.ralronex.core.utils.EloHashUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "TribAcessoWeb")
@ToString(exclude = "acessoWebEmpresas")
@EqualsAndHashCode(exclude = "acessoWebEmpresas")
public class AcessoWeb implements EloEntity<Long> {

    @Id
    @EloSequence
    @Column(name = "IDAcessoWeb")
    private Long id;

    @Length(max = 15)
    private String cpf;
    private LocalDate dataNascimento;

    @Length(max = 60)
    private String nome;

    @Length(max = 15)
    private String rg;

    @Length(max = 10)
    private String orgaoEmissor;

    @Length(max = 2)
    private String ufEmissor;

    @Length(max = 20)
    private String identificacaoProfissional;

    @Length(max = 20)
    private String tipoConselho;

    /**
     * Address columns are stored in the TribAcessoWeb row itself, not in a separate table.
     */
    @Embedded
    private AcessoWebEndereco endereco;

    @Embedded
    private AcessoWebContato contato;

    @Length(max = 50)
    private String senha;

    /**
     * Kept out of JSON and the metamodel, so the reset code is never sent back in responses.
     */
    @JsonIgnore
    @MetaModelIgnore
    @Length(max = 50)
    private String codigoAcessoEsqueciMinhaSenha;

    /**
     * The column name differs from the field name, so queries against the table must use
     * dataLimiteEsqueciMinhaSenha.
     */
    @JsonIgnore
    @MetaModelIgnore
    @Column(name = "dataLimiteEsqueciMinhaSenha")
    private LocalDate dataLimiteAcessoEsqueciMinhaSenha;

    /**
     * JPA leaves this column out of every INSERT and UPDATE, so the LocalDate.now() default exists
     * only on the object in memory. The stored value is whatever the database holds.
     */
    @Column(insertable = false, updatable = false)
    private LocalDate dataCadastro = LocalDate.now();

    /**
     * AcessoWebEmpresa holds the foreign key through its acessoWeb field. Every operation on the
     * user cascades to these rows, and removing an element from the list deletes that row.
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true,
        mappedBy = "acessoWeb")
    private List<AcessoWebEmpresa> acessoWebEmpresas;

    /**
     * Permission types are reference data shared by every user, so nothing cascades to them: saving
     * or removing a user changes only its join-table rows.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "TribAcessoWebContribuinte",
    joinColumns = @JoinColumn(	name = "IDAcessoWeb", referencedColumnName = "IDAcessoWeb" ),
    inverseJoinColumns = @JoinColumn( name = "IDTipoPermissao", referencedColumnName = "IDTipoPermissao" ))
    private List<AcessoWebTipoPermissao> acessoWebTipoPermissao;

    /**
     * Defaults to true, so a user built with new starts active.
     */
    @Convert(converter = BooleanToAtivoInativoConverter.class)
    private Boolean ativo = true;

    @JsonIgnore
    @MetaModelIgnore
    @Length(max = 70)
    private String codigoAlteracaoSenha;

    @Convert(converter = BooleanToStringConverter.class)
    private Boolean administrador;

    /**
     * Instance without the default values of dataCadastro and ativo.
     */
    public static AcessoWeb allAtributesNull() {
        AcessoWeb acessoWeb = new AcessoWeb();
        // These are the only two fields with initial values, so clearing them leaves every field
        // null.
        acessoWeb.setDataCadastro(null);
        acessoWeb.setAtivo(null);

        return acessoWeb;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public LocalDate getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(LocalDate dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getOrgaoEmissor() {
        return orgaoEmissor;
    }

    public void setOrgaoEmissor(String orgaoEmissor) {
        this.orgaoEmissor = orgaoEmissor;
    }

    public String getUfEmissor() {
        return ufEmissor;
    }

    public void setUfEmissor(String ufEmissor) {
        this.ufEmissor = ufEmissor;
    }

    public String getIdentificacaoProfissional() {
        return identificacaoProfissional;
    }

    public void setIdentificacaoProfissional(String identificacaoProfissional) {
        this.identificacaoProfissional = identificacaoProfissional;
    }

    public String getTipoConselho() {
        return tipoConselho;
    }

    public void setTipoConselho(String tipoConselho) {
        this.tipoConselho = tipoConselho;
    }

    public AcessoWebEndereco getEndereco() {
        return endereco;
    }

    public void setEndereco(AcessoWebEndereco endereco) {
        this.endereco = endereco;
    }

    public AcessoWebContato getContato() {
        return contato;
    }

    public void setContato(AcessoWebContato contato) {
        this.contato = contato;
    }

    /**
     * Jackson accepts a password from incoming JSON through the setter but never writes it out
     * through this getter.
     */
    @JsonIgnore
    public String getSenha() {
        return senha;
    }

    @JsonProperty
    public void setSenha(String senha) {
        this.senha = senha;
    }

    public LocalDate getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(LocalDate dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public List<AcessoWebEmpresa> getAcessoWebEmpresas() {
        return acessoWebEmpresas;
    }

    public void setAcessoWebEmpresas(List<AcessoWebEmpresa> acessoWebEmpresas) {
        this.acessoWebEmpresas = acessoWebEmpresas;
    }

    public List<AcessoWebTipoPermissao> getAcessoWebTipoPermissao() {
        // When the list is null, a new empty list is returned without being stored, so adding to
        // it leaves the entity unchanged. Use the setter to assign permissions.
        if (acessoWebTipoPermissao == null) {
            return new ArrayList<>();
        }
        return acessoWebTipoPermissao;
    }

    public void setAcessoWebTipoPermissao(List<AcessoWebTipoPermissao> acessoWebTipoPermissao) {
        this.acessoWebTipoPermissao = acessoWebTipoPermissao;
    }

    public Boolean getAtivo() {
        return this.ativo;
    }

    public void setAtivo(Boolean ativo) {
        this.ativo = ativo;
    }

    /**
     * Returns the same Boolean as getAtivo, so it can be null, for example after allAtributesNull.
     */
    public Boolean isAtivo() {
        return this.ativo;
    }

    public String getCodigoAlteracaoSenha() {
        return codigoAlteracaoSenha;
    }

    public void setCodigoAlteracaoSenha(String codigoAlteracaoSenha) {
        this.codigoAlteracaoSenha = codigoAlteracaoSenha;
    }

    public Boolean isAdministrador() {
        return administrador;
    }

    public String getCodigoAcessoEsqueciMinhaSenha() {
        return codigoAcessoEsqueciMinhaSenha;
    }

    public void setCodigoAcessoEsqueciMinhaSenha(String codigoAcessoEsqueciMinhaSenha) {
        this.codigoAcessoEsqueciMinhaSenha = codigoAcessoEsqueciMinhaSenha;
    }

    public LocalDate getDataLimiteAcessoEsqueciMinhaSenha() {
        return dataLimiteAcessoEsqueciMinhaSenha;
    }

    public String formatDataLimiteAcessoEsqueciMinhaSenha() {
        // Produces a two-digit day, the full month name in the JVM default locale, and a
        // four-digit year. The limit date must be set first, for example by
        // gerarAcessoAlterarSenha.
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd MMMM yyyy");
        return getDataLimiteAcessoEsqueciMinhaSenha().format(formatter);
    }

    public void setDataLimiteAcessoEsqueciMinhaSenha(LocalDate dataLimiteAcessoEsqueciMinhaSenha) {
        this.dataLimiteAcessoEsqueciMinhaSenha = dataLimiteAcessoEsqueciMinhaSenha;
    }

    public AcessoWeb gerarAcessoAlterarSenha() throws NoSuchAlgorithmException {
        // The reset code is valid up to the day after the call.
        final Long diasParaAcessarEsqueciMinhaSenha = 1L;
        // Random, unguessable access code for the password reset
        final String codigoAcessoEsqueciMinhaSenha = EloHashUtils.hashMD5(UUID.randomUUID().toString());
        this.setCodigoAcessoEsqueciMinhaSenha(codigoAcessoEsqueciMinhaSenha);
        this.setDataLimiteAcessoEsqueciMinhaSenha(LocalDate.now().plusDays(diasParaAcessarEsqueciMinhaSenha));
        // Returns this so the caller can chain on the updated user. Nothing is persisted here; the
        // changes are saved only when the entity is saved.
        return this;
    }

}
