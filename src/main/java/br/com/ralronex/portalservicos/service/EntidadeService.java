/*
 * Read-only access to Entidade records, plus a lookup of the main entity.
 */
package br.com.ralronex.portalservicos.service;

import br.com.ralronex.core.service.support.ReadOnlyService;
import br.com.ralronex.portalservicos.domain.Entidade;
import br.com.ralronex.portalservicos.repository.EntidadeRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class EntidadeService extends ReadOnlyService<Entidade, Long> {

  private EntidadeRepository getEntidadeRepository() {
    return (EntidadeRepository) getRepository();
  }

  /**
   * Takes the first entity returned by findEntidadesPrincipais. An empty result gives
   * Optional.empty rather than an error.
   */
  public Optional<Entidade> getEntidadePrincipal() {
    final List<Entidade> entidadesPrincipais = getEntidadeRepository().findEntidadesPrincipais();
    return entidadesPrincipais.stream().findFirst();
  }
}
