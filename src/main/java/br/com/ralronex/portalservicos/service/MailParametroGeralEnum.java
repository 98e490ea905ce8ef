/*
 * Mail setting keys; a constant's name() is the parametro value looked up.
 */
package br.com.ralronex.portalservicos.service;

public enum MailParametroGeralEnum {

  SERVIDORSMTP,
  SENHASMTP,
  USUARIOSMTP,
  SMTPPROTOCOL,
  SSLSMTP,
  PORTASMTP,
  REQUERAUTENTICACAO,
  SERVIDORPOP3,
  AUTENTICACAOPOP3,
  PORTAPOP3,
  SSLPOP3

}
