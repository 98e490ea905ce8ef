package br.com.ralronex.core.mail;

/**
 * 
 * Componente que permite disponibilizar a designação dos parâmetros de acesso
 * nas diversas aplicações.
 *
 */
public interface MailConfigParamsService {

	public String getHost();

	public int getPort();

	public String getUserName();

	public String getPassword();

	/**
	 * Assume true por padrão, no entanto se o servidor de email da empresa não
	 * trabalhar com TLS, deixar um parâmetro para flexibilizar todas as
	 * opções.
	 */
	default Boolean isTLS() {
		// TLS is on by default; implementations override this for mail servers without STARTTLS.
		return true;
	};

}
