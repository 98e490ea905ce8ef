/*
 * CRUD repository for ParametroGeral settings keyed by Long, with a single-result lookup by module
 * name and parameter name, both given as plain strings.
 */
package br.com.ralronex.portalservicos.repository;

import br.com.ralronex.core.repository.support.CrudRepository;
import br.com.ralronex.portalservicos.domain.ParametroGeral;

import org.springframework.stereotype.Repository;

@Repository
public interface ParametroGeralRepository extends CrudRepository<ParametroGeral, Long> {
	
	ParametroGeral findByModuloAndParametro(String modulo, String parametro);

}
