/*
 * Sends one email per call over SMTP with host, port, credentials and TLS flag read from
 * MailConfigParamsService at each send. A new JavaMailSenderImpl is built for every message, so
 * changed settings apply on the next send. With @Async, a call made through a Spring proxy runs on
 * an executor and the caller gets a Future: true when sending worked, false when a MailException
 * was thrown. Recipients come from a comma-separated string.
 */
package br.com.ralronex.core.mail.impl;

import br.com.ralronex.core.mail.MailConfigParamsService;
import br.com.ralronex.core.mail.MailService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;

/**
 * 
 * Componente que permite disponibilizar o envio de emails
 *
 */
public class MailServiceImpl implements MailService {
    /**
     * {@link Logger}.
     */
    private final Logger log = LoggerFactory.getLogger(MailServiceImpl.class);

    /**
     * Supplies the SMTP settings; its user name is also the sender address.
     */
    private final MailConfigParamsService mailConfigParams;

	/**
	 * Constructor
	 */
	@Autowired
	public MailServiceImpl(final MailConfigParamsService mailConfigParams) {
	    this.mailConfigParams = mailConfigParams;
	}

    /**
     * Serviço assíncrono que realiza o envio do email e trata o seu retorno baseado no caso de sucesso/falha.
     */
	@Override
	@Async
	public Future<Boolean> sendEmail(final MailParams mailParams) {

		log.debug("Send e-mail to '{}'", mailParams.getTo());

		// The lambda runs only inside send, so recipient parsing happens there and helper errors
		// surface as a MailException.
		MimeMessagePreparator messagePreparator = mimeMessage -> {
			MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage);
			// The sender is always the configured user name; mailParams.getFrom() appears only in
			// the log.
			messageHelper.setFrom(this.mailConfigParams.getUserName());
			messageHelper.setTo(buildToAddress(mailParams));
			messageHelper.setSubject(mailParams.getSubject());
			// The isHtml flag chooses between an HTML and a plain text body.
			messageHelper.setText(mailParams.getContent(), mailParams.isHtml());
		};
		try {
			final JavaMailSenderImpl javaMailSender = new JavaMailSenderImpl();
			javaMailSender.setHost(this.mailConfigParams.getHost());
			javaMailSender.setPort(this.mailConfigParams.getPort());
			javaMailSender.setUsername(this.mailConfigParams.getUserName());
			javaMailSender.setPassword(this.mailConfigParams.getPassword());
			javaMailSender.setDefaultEncoding("UTF-8");
			// Authentication is always requested; STARTTLS follows the config flag, which defaults
			// to true.
			javaMailSender.getJavaMailProperties().setProperty("mail.smtp.auth", "true");
			javaMailSender.getJavaMailProperties().setProperty("mail.smtp.starttls.enable", this.mailConfigParams.isTLS().toString());

			javaMailSender.send(messagePreparator);
			log.debug("Sent e-mail to User '{}' from Email '{}'", mailParams.getTo(), mailParams.getFrom());

            // AsyncResult is an already completed Future carrying the outcome.
            return new AsyncResult<Boolean>(true);

		} catch (MailException e) {
			// Only MailException is turned into false; any other exception is not caught here.
			log.error("Falha no envio do email", e);

            return new AsyncResult<Boolean>(false);
		}
	}

    private InternetAddress[] buildToAddress(final MailParams mailParams) {

        final List<InternetAddress> toAddresses = new ArrayList<InternetAddress>();
        final List<String> emails = Arrays.asList(mailParams.getTo().split(","));

        for (final String email : emails) {
            try {
                // Only the first address from each part is kept; an empty part adds none.
                Arrays.stream(InternetAddress.parse(email)).findFirst().ifPresent(toAddresses::add);
            } catch (final AddressException e) {
                // An invalid part is logged and skipped while the rest are still sent; if every
                // part fails, the array is empty.
                log.error(e.getMessage());
            }
        }

        final InternetAddress[] addresses = new InternetAddress[toAddresses.size()];

        return toAddresses.toArray(addresses);
    }

}
