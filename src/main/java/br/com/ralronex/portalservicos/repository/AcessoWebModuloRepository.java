/*
 * CRUD repository for AcessoWebModulo entities keyed by Long, adding a lookup of every module
 * whose ativo flag equals the given value.
 */
package br.com.ralronex.portalservicos.repository;

import br.com.ralronex.core.repository.support.CrudRepository;
import br.com.ralronex.portalservicos.domain.AcessoWebModulo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface AcessoWebModuloRepository extends CrudRepository<AcessoWebModulo, Long> {
	
	List<AcessoWebModulo> findByAtivo(Boolean status);
	
}
