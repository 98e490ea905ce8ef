/*
 * CRUD repository for AcessoWebPermissao entities keyed by a Long id, with no added queries.
 */
package br.com.ralronex.portalservicos.repository;

import br.com.ralronex.core.repository.support.CrudRepository;
import br.com.ralronex.portalservicos.domain.AcessoWebPermissao;

public interface AcessoWebPermissaoRepository extends CrudRepository<AcessoWebPermissao, Long> {

}
