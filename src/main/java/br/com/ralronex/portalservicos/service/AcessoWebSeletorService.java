/*
 * Finds the selector links of one module, keeping only those whose selector is active and of type
 * PUBLICO. AcessoWebModuloService calls it once for each module it lists.
 */
package br.com.ralronex.portalservicos.service;

import static java.lang.Boolean.TRUE;

import br.com.ralronex.core.service.support.CrudService;
import br.com.ralronex.portalservicos.domain.AcessoWebModulo;
import br.com.ralronex.portalservicos.domain.AcessoWebModuloSeletor;
import br.com.ralronex.portalservicos.domain.enums.TipoSeletor;
import br.com.ralronex.portalservicos.repository.AcessoWebModuloRepository;
import br.com.ralronex.portalservicos.repository.AcessoWebSeletorRepository;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AcessoWebSeletorService extends CrudService<AcessoWebModuloSeletor, Long> {

  private final AcessoWebSeletorRepository acessoWebSeletorRepository;
  private final AcessoWebModuloRepository acessoWebModuloRepository;

  public AcessoWebSeletorService(final AcessoWebSeletorRepository acessoWebSeletorRepository, final AcessoWebModuloRepository acessoWebModuloRepository) {
    this.acessoWebSeletorRepository = acessoWebSeletorRepository;
    this.acessoWebModuloRepository = acessoWebModuloRepository;
  }

  /**
   * The id is first turned into the module entity with findOne, because the derived query matches
   * on the module object rather than on its id. The two extra arguments then filter on the linked
   * seletor's ativo and tipoSeletor.
   */
  public List<AcessoWebModuloSeletor> findSeletoresByModulo(final Long modulo){
    final AcessoWebModulo acessoWebModulo = acessoWebModuloRepository.findOne(modulo);
    return acessoWebSeletorRepository.findByModuloAndSeletorAtivoAndSeletorTipoSeletor(acessoWebModulo,TRUE, TipoSeletor.PUBLICO);
  }

}
