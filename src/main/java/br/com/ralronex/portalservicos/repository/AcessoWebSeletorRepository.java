/*
 * CRUD repository for AcessoWebModuloSeletor records keyed by Long, plus one filtered listing.
 */
package br.com.ralronex.portalservicos.repository;

import br.com.ralronex.core.repository.support.CrudRepository;
import br.com.ralronex.portalservicos.domain.AcessoWebModulo;
import br.com.ralronex.portalservicos.domain.AcessoWebModuloSeletor;
import br.com.ralronex.portalservicos.domain.enums.TipoSeletor;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface AcessoWebSeletorRepository extends CrudRepository<AcessoWebModuloSeletor, Long> {

	/**
	 * Returns the given module's records whose related seletor has the given ativo flag and
	 * tipoSeletor, for example active PUBLICO selectors only.
	 */
	List<AcessoWebModuloSeletor> findByModuloAndSeletorAtivoAndSeletorTipoSeletor(AcessoWebModulo modulo, Boolean ativo,
			TipoSeletor tipoSeletor);

}
