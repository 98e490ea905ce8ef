/*
 * Builds the list of active modules as DTOs, each with its active public selectors. Module rows
 * come from AcessoWebModuloRepository. For each module, AcessoWebSeletorService returns its
 * selector links, and the selector entity behind each link is flattened into a SeletorDTO.
 */
package br.com.ralronex.portalservicos.service;

import static java.lang.Boolean.TRUE;

import br.com.ralronex.core.service.support.CrudService;
import br.com.ralronex.portalservicos.domain.AcessoWebModulo;
import br.com.ralronex.portalservicos.domain.AcessoWebModuloSeletor;
import br.com.ralronex.portalservicos.repository.AcessoWebModuloRepository;
import br.com.ralronex.portalservicos.web.rest.dto.ModuloDTO;
import br.com.ralronex.portalservicos.web.rest.dto.SeletorDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AcessoWebModuloService extends CrudService<AcessoWebModulo, Long> {

  private final AcessoWebSeletorService acessoWebSeletorService;
  private final AcessoWebModuloRepository acessoWebModuloRepository;

  public AcessoWebModuloService(final AcessoWebModuloRepository acessoWebModuloRepository, final AcessoWebSeletorService acessoWebSeletorService) {
    this.acessoWebSeletorService = acessoWebSeletorService;
    this.acessoWebModuloRepository = acessoWebModuloRepository;
  }

  /**
   * Returns an empty list when no module is active. A module with no matching selectors still
   * appears, with an empty seletores list.
   */
  public List<ModuloDTO> loadModulos() {
    final List<ModuloDTO> listModulos = new ArrayList<>();
    List<AcessoWebModulo> modulos = acessoWebModuloRepository.findByAtivo(TRUE);
    for (final AcessoWebModulo acessoWebModulo : modulos) {
        final ModuloDTO moduloDTO = new ModuloDTO();
        moduloDTO.setDescricao(acessoWebModulo.getDescricao());
        moduloDTO.setTipoModulo(acessoWebModulo.getTipoModulo());
        moduloDTO.setUrl(acessoWebModulo.getUrl());
        moduloDTO.setImagem(acessoWebModulo.getImagem());
        // One selector query runs per module, so the number of lookups grows with the number of
        // active modules. Only the links kept by findSeletoresByModulo reach the DTO.
        final List<AcessoWebModuloSeletor> seletores = acessoWebSeletorService.findSeletoresByModulo(acessoWebModulo.getId());
        List<SeletorDTO> listSeletores = new ArrayList<>();
        for (final AcessoWebModuloSeletor acessoWebSeletor : seletores) {
            final SeletorDTO seletorDTO = new SeletorDTO();
            // Values are read from the linked seletor, not from the link row itself.
            seletorDTO.setDescricao(acessoWebSeletor.getSeletor().getDescricao());
            seletorDTO.setUrl(acessoWebSeletor.getSeletor().getUrl());
            seletorDTO.setRota(acessoWebSeletor.getSeletor().getRota());
            listSeletores.add(seletorDTO);
        }
        moduloDTO.setSeletores(listSeletores);
        listModulos.add(moduloDTO);
    }
    return listModulos;
  }
}
