/*
 * CRUD repository for AcessoWebEmpresa entities keyed by a Long id, with no added queries.
 */
package br.com.ralronex.portalservicos.repository;

import br.com.ralronex.core.repository.support.CrudRepository;
import br.com.ralronex.portalservicos.domain.AcessoWebEmpresa;

public interface AcessoWebEmpresaRepository extends CrudRepository<AcessoWebEmpresa, Long> {

}
