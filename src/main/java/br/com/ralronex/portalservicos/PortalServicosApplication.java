/*
 * Starts the portal services application, with Spring Boot auto-configuration and the shared core
 * beans from CoreConfiguration.
 */
package br.com.ralronex.portalservicos;

import br.com.ralronex.core.CoreConfiguration;
import br.com.ralronex.core.config.RalronexApplication;

import java.net.UnknownHostException;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

@SpringBootApplication
@Import({CoreConfiguration.class})
public class PortalServicosApplication {

    // Startup goes through RalronexApplication.run rather than SpringApplication.run directly,
    // which can raise UnknownHostException.
    public static void main(String[] args) throws UnknownHostException {
        RalronexApplication.run(PortalServicosApplication.class, args);
    }
    
}
