/*
 * Exposes the mail sender as a Spring bean, built on whatever MailConfigParamsService the context
 * provides.
 */
package br.com.ralronex.portalservicos.config;

import br.com.ralronex.core.mail.MailConfigParamsService;
import br.com.ralronex.core.mail.MailService;
import br.com.ralronex.core.mail.impl.MailServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MailConfig {
    
    /**
     * Spring passes in the MailConfigParamsService bean as the method parameter.
     */
    @Bean
    public MailService createMailService(MailConfigParamsService mailConfigParamsService) {
        return new MailServiceImpl(mailConfigParamsService);
    }


}
