package br.com.ralronex.core.mail;

import br.com.ralronex.core.mail.impl.MailParams;

import java.util.concurrent.Future;

/**
 * Interface de serviço para uso na aplicação
 *
 */
public interface MailService {

	/**
	 * Serviço assíncrono que tem a responsabilidade de prover ao usuário os meios de submissão
	 * do seu email, contendo toda a parametrização do arquivo de configuração para o envio.
	 */
	public Future<Boolean> sendEmail(final MailParams mailParams);

}
