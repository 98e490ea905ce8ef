/*
 * Manages web access accounts keyed by CPF: lookup, checking whether a CPF is free, and password
 * changes. Passwords go through EloHashUtils.montarSenha before they are stored or compared, so a
 * typed password and the stored one meet in the same form. The forgot-password flow takes two
 * calls: esqueciMinhaSenha saves the account and mails a link with its access code, then
 * alterarSenha finds the account by that code and sets the new password.
 */
package br.com.ralronex.portalservicos.service;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import br.com.caelum.stella.tinytype.CPF;
import br.com.ralronex.core.service.support.CrudService;
import br.com.ralronex.core.utils.EloHashUtils;
import br.com.ralronex.portalservicos.domain.AcessoWeb;
import br.com.ralronex.portalservicos.domain.support.UsuarioTrocaSenha;
import br.com.ralronex.portalservicos.repository.AcessoWebRepository;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class AcessoWebService extends CrudService<AcessoWeb, Long> {

  private final Logger log = LoggerFactory.getLogger(AcessoWebService.class);

  private final AcessoWebRepository acessoWebRepository;
  private final EsqueciMinhaSenhaMailServiceImpl esqueciMinhaSenhaService;

  @Autowired
  public AcessoWebService(final AcessoWebRepository acessoWebRepository,
                          final EsqueciMinhaSenhaMailServiceImpl esqueciMinhaSenhaService) {
    this.acessoWebRepository = acessoWebRepository;
    this.esqueciMinhaSenhaService = esqueciMinhaSenhaService;
  }

  /**
   * The username is the CPF. A missing account raises UsernameNotFoundException instead of
   * returning null, so the methods below use the result directly.
   */
  public AcessoWeb load(final String username) {
    final AcessoWeb usuario = acessoWebRepository.findByCpf(username);
    if (isNull(usuario)) {
      throw new UsernameNotFoundException("Usuário não encontrado.");
    }
    return usuario;
  }

  /**
   * True only when the CPF passes Stella's check-digit validation and no account already uses it.
   * An invalid CPF returns false without querying the repository.
   */
  public Boolean validaCpf(final String cpf) {
    Boolean cpfValido = new CPF(cpf).isValido();
    if (cpfValido) {
      final AcessoWeb acessoWeb = acessoWebRepository.findByCpf(cpf);
      cpfValido = isNull(acessoWeb);
    }
    return cpfValido;
  }

  /**
   * Replaces a non-null senha with its montarSenha form, the form validaSenhaAtual compares
   * against. A null senha is left untouched.
   */
  @Override
  protected void beforeInsert(final AcessoWeb entity) {
    if (nonNull(entity.getSenha())) {
      final String encryptPassword = EloHashUtils.montarSenha(entity.getSenha());
      entity.setSenha(encryptPassword);
    }
  }

  /**
   * The account belongs to the authenticated principal, whose name is the CPF. The current
   * password must match before the new one is hashed and saved.
   */
  public void trocaSenha(final Authentication authentication, final UsuarioTrocaSenha usuarioTrocaSenha)
    throws NoSuchAlgorithmException {
    final AcessoWeb acessoWeb = load(authentication.getName());
    validaSenhaAtual(usuarioTrocaSenha, acessoWeb);
    final String senhaNova = EloHashUtils.montarSenha(usuarioTrocaSenha.getSenhaNova());
    acessoWeb.setSenha(senhaNova);
    save(acessoWeb, authentication);
  }

  public void validaSenhaAtual(final UsuarioTrocaSenha usuarioTrocaSenha,
                               final AcessoWeb acessoWeb)
    throws NoSuchAlgorithmException {
    // The typed password is hashed like the stored one, so a plain string comparison decides; a
    // mismatch throws IllegalArgumentException.
    final String senhaAtual = EloHashUtils.montarSenha(usuarioTrocaSenha.getSenhaAtual());
    if (!acessoWeb.getSenha().equals(senhaAtual)) {
      throw new IllegalArgumentException("A senha atual não confere!");
    }
  }

  public AcessoWeb esqueciMinhaSenha(final String cpf, final String urlAtual)
    throws NoSuchAlgorithmException, InterruptedException, ExecutionException {
    // load throws for an unknown CPF, so no mail goes out for it. The account from
    // gerarAcessoAlterarSenha is saved before the mail is built.
    final AcessoWeb acessoWeb = save(load(cpf).gerarAcessoAlterarSenha(), null);
    // get() blocks until the mail Future completes. A false result skips the log but still returns
    // the account, while a send that threw surfaces as ExecutionException.
    if(esqueciMinhaSenhaService.enviaEmail(acessoWeb, urlAtual).get()){
      log.debug(String.format("Email para alteração de senha enviado para %s",acessoWeb.getContato().getEmail()));
    }
    return acessoWeb;
  }

  public AcessoWeb alterarSenha(final UsuarioTrocaSenha usuarioTrocaSenha)
    throws NoSuchAlgorithmException {
    // A null or blank code yields null here and so ends in the same invalid-code exception as an
    // unknown code.
    final AcessoWeb acessoWeb = findByCodigoAcessoEsqueciMinhaSenha(usuarioTrocaSenha.getCodigoAcessoEsqueciMinhaSenha());
    if (isNull(acessoWeb)) {
      throw new IllegalArgumentException("Código de acesso inválido!");
    }
    acessoWeb.setSenha(EloHashUtils.montarSenha(usuarioTrocaSenha.getSenhaNova()));
    return save(acessoWeb, null);
  }

  public AcessoWeb findByCodigoAcessoEsqueciMinhaSenha(final String codigoAcessoEsqueciMinhasenha) {
    if (isNull(codigoAcessoEsqueciMinhasenha) || codigoAcessoEsqueciMinhasenha.trim().isEmpty()) {
      return null;
    }
    return acessoWebRepository.findByCodigoAcessoEsqueciMinhaSenha(codigoAcessoEsqueciMinhasenha);
  }
}
