/*
 * Starts a Spring Boot application from a given source class, with dev as the fallback profile,
 * then logs the application name, local host address, port and profiles in effect.
 */
package br.com.ralronex.core.config;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.core.env.Environment;

/**
 * Inicialização padrão das aplicações: sem profile informado, o profile dev é usado.
 */
public final class RalronexApplication {

    private static final Logger LOG = LoggerFactory.getLogger(RalronexApplication.class);

    private RalronexApplication() {
    }

    public static void run(final Class<?> source, final String[] args) throws UnknownHostException {
        final SpringApplication app = new SpringApplication(source);
        // spring.profiles.default only applies when no profile is activated, so profiles set on
        // the command line or in configuration still take precedence.
        app.setDefaultProperties(Collections.singletonMap("spring.profiles.default", Profiles.DEV));

        final Environment env = app.run(args).getEnvironment();

        // Falls back to the default profiles when none were activated, so the log never shows an
        // empty list; 8080 is only the value printed when server.port is unset.
        LOG.info("Aplicação '{}' no ar: http://{}:{} (profiles {})",
            env.getProperty("spring.application.name"),
            InetAddress.getLocalHost().getHostAddress(),
            env.getProperty("server.port", "8080"),
            String.join(",", env.getActiveProfiles().length > 0 ? env.getActiveProfiles() : env.getDefaultProfiles()));
    }

}
