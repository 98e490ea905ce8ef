package br.com.ralronex.core.mail.impl;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * Dados de um e-mail a enviar; to aceita vários endereços separados por vírgula.
 */
@Getter
@Builder
@ToString(exclude = "content")
public class MailParams {

    private final String to;

    private final String from;

    private final String subject;

    /**
     * Left out of toString, so logging these params never prints the message body.
     */
    private final String content;

    private final boolean multipart;

    private final boolean html;

}
