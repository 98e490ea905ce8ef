/*
 * Binds the application's JPA EntityManagerFactory to the validator so callers need not supply it;
 * each validate call passes that same factory through and returns whatever violation list the
 * validator builds.
 */
package br.com.ralronex.core.jpa.hibernate.validator.service;

import br.com.ralronex.core.jpa.hibernate.validator.HibernateValidator;
import br.com.ralronex.core.jpa.hibernate.validator.HibernateValidatorViolation;

import java.util.List;

import javax.persistence.EntityManagerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HibernateValidatorService {

	private final EntityManagerFactory emf;
	private final HibernateValidator validator;


	@Autowired
	public HibernateValidatorService( EntityManagerFactory emf, HibernateValidator validator ) {
		this.emf = emf;
		this.validator = validator;
	}


	public List<HibernateValidatorViolation> validate() {
		return validator.validate( emf );
	}

}
