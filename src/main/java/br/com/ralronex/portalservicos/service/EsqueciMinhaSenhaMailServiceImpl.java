/*
 * Sends the forgot-password e-mail for an account. enviaEmail chains the protected builders:
 * buildUrl makes the link, buildThymeleafContext puts the link and the formatted deadline into a
 * context, buildContent renders the trocar-senha template, and buildParams wraps the HTML in
 * MailParams for MailService.
 */
package br.com.ralronex.portalservicos.service;

import br.com.ralronex.core.mail.MailService;
import br.com.ralronex.core.mail.impl.MailParams;
import br.com.ralronex.portalservicos.domain.AcessoWeb;

import java.util.Locale;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.thymeleaf.context.Context;
import org.thymeleaf.spring5.SpringTemplateEngine;

@Service
public class EsqueciMinhaSenhaMailServiceImpl{

  private final Logger log = LoggerFactory.getLogger(EsqueciMinhaSenhaMailServiceImpl.class);

  /**
   * Read once from the JVM default when the bean is created, so every message is rendered with
   * that locale.
   */
  private final Locale locale = Locale.getDefault();

  private final SpringTemplateEngine templateEngine;
  private final MailService mailService;

  public EsqueciMinhaSenhaMailServiceImpl(SpringTemplateEngine templateEngine, MailService mailService) {
    this.templateEngine = templateEngine;
    this.mailService = mailService;
  }

  /**
   * Returns MailService's Future unchanged. AcessoWebService blocks on it to learn whether the
   * send succeeded.
   */
  public Future<Boolean> enviaEmail(final AcessoWeb acessoWeb, final String urlAtual) {
    log.debug("Enviando email de alteração de senha para '{}'", acessoWeb.getContato().getEmail());
    final String content = buildContent(acessoWeb, urlAtual);
    final MailParams params = buildParams(acessoWeb, content);
    return mailService.sendEmail(params);
  }

  /**
   * A single HTML body, not multipart, addressed to the account contact's e-mail.
   */
  protected MailParams buildParams(final AcessoWeb acessoWeb, final String content) {
    return MailParams.builder()
      .to(acessoWeb.getContato().getEmail())
      .subject("Solicitação de aleração de senha")
      .content(content)
      .multipart(false)
      .html(true)
      .build();
  }

  protected String buildContent(final AcessoWeb acessoWeb, final String urlAtual) {
    final Context context = buildThymeleafContext(acessoWeb, urlAtual);
    return this.templateEngine.process("trocar-senha", context);
  }

  protected Context buildThymeleafContext(final AcessoWeb acessoWeb,final String urlAtual) {
    final Context context = new Context(this.locale);
    context.setVariable("url", buildUrl(acessoWeb, urlAtual));
    context.setVariable("validade", acessoWeb.formatDataLimiteAcessoEsqueciMinhaSenha());
    return context;
  }

  /**
   * Appends the path and the account's access code to urlAtual exactly as given. For example, a
   * base of /portal gives /portal/efetua-alteracao-senha?codigoAcessoEsqueciMinhaSenha= followed
   * by the code. A trailing slash in urlAtual is kept, producing a double slash.
   */
  protected String buildUrl(final AcessoWeb acessoWeb, final String urlAtual) {
    final StringBuilder sb = new StringBuilder();
    sb.append(urlAtual);
    sb.append("/efetua-alteracao-senha?codigoAcessoEsqueciMinhaSenha=");
    sb.append(acessoWeb.getCodigoAcessoEsqueciMinhaSenha());
    return sb.toString();
  }
}
