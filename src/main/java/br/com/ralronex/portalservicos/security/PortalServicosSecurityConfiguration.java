/*
 * Configures Spring Security for the HTTP API and loads only when ralronex.security.enabled is
 * true or absent. Credentials are checked through the injected UserDetailsService and
 * PasswordEncoder. CORS preflight and H2 console paths skip the filter chain. The HTTP rules
 * disable CSRF and form login, send authentication failures to the 401 entry point, guard account
 * endpoints by role, permit the rest and finally apply the token filters.
 */
package br.com.ralronex.portalservicos.security;

import br.com.ralronex.core.security.Http401UnauthorizedEntryPoint;
import br.com.ralronex.core.security.SecurityConfigurationOverride;
import br.com.ralronex.core.security.authorization.AuthorizationInterApiProvider;
import br.com.ralronex.core.security.jwt.TokenProvider;
import br.com.ralronex.core.security.jwt.filter.SecurityFiltersConfigurer;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.data.repository.query.SecurityEvaluationContextExtension;
import org.springframework.web.filter.CorsFilter;

@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true, securedEnabled = true, jsr250Enabled = true)
@Order(value = 1)
@ConditionalOnProperty(name = "ralronex.security.enabled", havingValue = "true", matchIfMissing = true)
public class PortalServicosSecurityConfiguration extends WebSecurityConfigurerAdapter implements SecurityConfigurationOverride {

	@Inject
	private Http401UnauthorizedEntryPoint authenticationEntryPoint;
	@Inject
	private TokenProvider tokenProvider;
	@Inject
	private PasswordEncoder passwordEncoder;
	/**
	 * Without security.require_ssl, plain HTTP is accepted.
	 */
	@Value("${security.require_ssl:false}")
	private Boolean requireSsl;
	@Inject
	private CorsFilter corsFilter;
	@Inject
	private UserDetailsService userDetailsService;
	@Inject
	private AuthorizationInterApiProvider authorizationInterApiProvider;
	
	/**
	 * Spring calls this with the global builder, so the shared AuthenticationManager loads users
	 * through userDetailsService and checks passwords with passwordEncoder.
	 */
	@Inject
	public void configureGlobal(AuthenticationManagerBuilder auth) throws Exception {
		auth.userDetailsService(userDetailsService).passwordEncoder(passwordEncoder);
	}

	@Override
	public void configure(WebSecurity web) throws Exception {
		// These requests bypass the whole filter chain, so CORS preflight needs no token.
		web.ignoring().antMatchers(HttpMethod.OPTIONS, "/**").antMatchers("/h2-console/**");
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		if (requireSsl) {
			// Spring Security then redirects plain HTTP requests to HTTPS.
			http.requiresChannel().anyRequest().requiresSecure().and();
		}
		http.exceptionHandling().authenticationEntryPoint(authenticationEntryPoint).and().csrf().disable()
				.formLogin().disable()
				.authorizeRequests()
				.antMatchers(HttpMethod.GET, "/api/acesso-web/me").authenticated()
				.antMatchers(HttpMethod.GET, "/api/acesso-web/validaCpf/**").permitAll()
				.antMatchers(HttpMethod.GET, "/api/acesso-web/change-password").authenticated()
				.antMatchers(HttpMethod.GET, "/api/acesso-web/**").hasAnyRole("ADMIN", "FrmUnicoUsuario")
				.antMatchers(HttpMethod.PUT, "/api/acesso-web").hasAnyRole("ADMIN", "FrmUnicoUsuario")
				.antMatchers(HttpMethod.DELETE, "/api/acesso-web").hasAnyRole("ADMIN", "FrmUnicoUsuario")
				.antMatchers(HttpMethod.GET, "/api/acesso-web/report").hasAnyRole("ADMIN", "FrmUnicoUsuario") 
				.anyRequest().permitAll()
				.and().apply(securityConfigurerAdapter());	
	}

	/**
	 * Combines the token provider, the CORS filter and the inter-API authorization provider into
	 * the filters that configure applies last.
	 */
	private SecurityFiltersConfigurer securityConfigurerAdapter() {
		return new SecurityFiltersConfigurer(tokenProvider, corsFilter, authorizationInterApiProvider);
	}

	/**
	 * Lets Spring Data query expressions refer to the current principal.
	 */
	@Bean
	public SecurityEvaluationContextExtension securityEvaluationContextExtension() {
		return new SecurityEvaluationContextExtension();
	}

	/**
	 * Exposes the manager set up in configureGlobal as an injectable bean.
	 */
	@Bean
	@Override
	public AuthenticationManager authenticationManagerBean() throws Exception {
		return super.authenticationManagerBean();
	}
}
