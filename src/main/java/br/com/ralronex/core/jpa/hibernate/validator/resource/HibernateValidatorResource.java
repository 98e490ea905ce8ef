/*
 * Answers an HTTP GET by handing off to the injected validation service and returning its list of
 * violations unchanged, so the endpoint adds only routing and an authorization check.
 */
package br.com.ralronex.core.jpa.hibernate.validator.resource;

import br.com.ralronex.core.jpa.hibernate.validator.HibernateValidatorViolation;
import br.com.ralronex.core.jpa.hibernate.validator.service.HibernateValidatorService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HibernateValidatorResource {

	private final HibernateValidatorService service;


	@Autowired
	public HibernateValidatorResource( HibernateValidatorService service ) {
		this.service = service;
	}


	/**
	 * Spring Security evaluates the expression before the method body runs, admitting callers with
	 * either the ADMIN role or the VALIDACAO_BANCO_READ authority.
	 */
	@GetMapping( "/hibernate/validate" )
	@PreAuthorize( "hasRole('ADMIN') or hasAuthority('VALIDACAO_BANCO_READ')" )
	public List<HibernateValidatorViolation> validate() {
		return service.validate();
	}

}
