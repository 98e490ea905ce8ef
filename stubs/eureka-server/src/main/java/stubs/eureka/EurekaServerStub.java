package stubs.eureka;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

/**
 * Stand-in for the Eureka registry: a single Eureka server on localhost:8761 that neither registers
 * itself nor fetches from peers.
 */
@SpringBootApplication
@EnableEurekaServer
public class EurekaServerStub {

    public static void main(final String[] args) {
        // Both flags default to true in Spring Cloud Eureka.
        new SpringApplicationBuilder(EurekaServerStub.class)
            .properties("server.port=8761",
                "eureka.client.register-with-eureka=false",
                "eureka.client.fetch-registry=false")
            .run(args);
    }
}
