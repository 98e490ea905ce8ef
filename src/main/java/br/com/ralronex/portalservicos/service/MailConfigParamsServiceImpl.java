/*
 * Supplies the SMTP settings MailService needs by reading ParametroGeral rows of the
 * MODULO_MAIS_ISS module, one row per MailParametroGeralEnum name. Each getX returns the row's
 * valor, while each getParametroX returns the whole row. configuracoesEnvioEmail gathers the rows
 * for display with the password value hidden.
 */
package br.com.ralronex.portalservicos.service;

import br.com.ralronex.core.enumerable.common.ModuloEnum;
import br.com.ralronex.core.mail.MailConfigParamsService;
import br.com.ralronex.portalservicos.domain.ParametroGeral;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MailConfigParamsServiceImpl implements MailConfigParamsService {

  private final ParametroGeralService parametroGeralService;

  @Autowired
  public MailConfigParamsServiceImpl(ParametroGeralService parametroGeralService) {
    this.parametroGeralService = parametroGeralService;
  }

  @Override
  public String getHost() {
    return getParametroHost().getValor();
  }

  public ParametroGeral getParametroHost(){
    return parametroGeralService.findByModuloAndParametro(ModuloEnum.MODULO_MAIS_ISS.getValue(), MailParametroGeralEnum.SERVIDORSMTP.name());
  }

  /**
   * A null valor gives port 0. Text such as 587 becomes 587, while non-numeric text makes
   * Integer.valueOf throw NumberFormatException.
   */
  @Override
  public int getPort() {
    final String porta = getParametroPort().getValor();
    if(Objects.nonNull(porta)){
      return Integer.valueOf(porta);
    }
    return 0;
  }

  public ParametroGeral getParametroPort(){
    return parametroGeralService.findByModuloAndParametro(ModuloEnum.MODULO_MAIS_ISS.getValue(), MailParametroGeralEnum.PORTASMTP.name());
  }

  @Override
  public String getUserName() {
    return getParametroUserName().getValor();
  }

  public ParametroGeral getParametroUserName(){
    return parametroGeralService.findByModuloAndParametro(ModuloEnum.MODULO_MAIS_ISS.getValue(), MailParametroGeralEnum.USUARIOSMTP.name());
  }

  @Override
  public String getPassword() {
    // Returns the stored password value itself, unlike getParametroPasswordToFront.
    return getParametroPassword().getValor();
  }

  public ParametroGeral getParametroPassword(){
    return parametroGeralService.findByModuloAndParametro(ModuloEnum.MODULO_MAIS_ISS.getValue(), MailParametroGeralEnum.SENHASMTP.name());
  }

  // Versão para o front: o valor da senha não é devolvido
  public ParametroGeral getParametroPasswordToFront(){
    return parametroGeralService.findByModuloAndParametroToFront(ModuloEnum.MODULO_MAIS_ISS.getValue(), MailParametroGeralEnum.SENHASMTP.name());
  }

  /**
   * The order is fixed: host, port, user, password. Arrays.asList makes a list that cannot grow or
   * shrink, and the password entry is null when its row is absent.
   */
  public List<ParametroGeral> configuracoesEnvioEmail() {
    return Arrays.asList(getParametroHost(), getParametroPort(), getParametroUserName(), getParametroPasswordToFront());
  }

}
