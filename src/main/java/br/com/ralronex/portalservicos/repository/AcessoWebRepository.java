/*
 * CRUD repository for AcessoWeb accounts keyed by Long, with single-result lookups by CPF and by
 * forgotten-password access code.
 */
package br.com.ralronex.portalservicos.repository;

import br.com.ralronex.core.repository.support.CrudRepository;
import br.com.ralronex.portalservicos.domain.AcessoWeb;

import org.springframework.stereotype.Repository;

@Repository
public interface AcessoWebRepository extends CrudRepository<AcessoWeb, Long> {
	
	AcessoWeb findByCpf(String cpf);

	AcessoWeb findByCodigoAcessoEsqueciMinhaSenha(String codigoAcessoEsqueciMinhaSenha);
}
