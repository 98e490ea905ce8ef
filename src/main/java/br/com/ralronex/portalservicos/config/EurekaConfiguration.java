/*
 * Turns on the Eureka client for every profile except test.
 */
package br.com.ralronex.portalservicos.config;

import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
public class EurekaConfiguration {
	
	/**
	 * The profile check sits on the nested class, so only the Eureka switch depends on it.
	 */
	@Profile("!test")
	@EnableEurekaClient
	public static class EurekaEnableConfiguration {
		
	}
	
}
