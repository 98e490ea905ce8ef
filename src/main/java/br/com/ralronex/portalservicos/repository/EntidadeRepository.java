/*
 * Read-only repository for Entidade rows keyed by Long. Its one JPQL query lists only the entities
 * flagged entidadePrincipal, ordered by nome.
 */
package br.com.ralronex.portalservicos.repository;

import br.com.ralronex.core.repository.support.ReadOnlyRepository;
import br.com.ralronex.portalservicos.domain.Entidade;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface EntidadeRepository extends ReadOnlyRepository<Entidade, Long> {
	
    @Query("select e from Entidade e where e.entidadePrincipal is true order by nome")
    List<Entidade> findEntidadesPrincipais();
    
}
