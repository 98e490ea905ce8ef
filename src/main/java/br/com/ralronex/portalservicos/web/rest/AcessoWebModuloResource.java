/*
 * Exposes module records over REST through the inherited CRUD endpoints, plus a read of module
 * DTOs built by AcessoWebModuloService. Two hooks guard modules flagged by isModuloRalronex.
 * Deleting a flagged module is refused with 406 Not Acceptable. Patching one hands its updates to
 * AcessoWebModuloResourceValidUtil, which lets only a fixed set of paths be replaced or removed.
 */
package br.com.ralronex.portalservicos.web.rest;

import br.com.ralronex.core.exception.RestException;
import br.com.ralronex.core.json.update.JsonUpdatePartial;
import br.com.ralronex.core.resource.support.CrudResource;
import br.com.ralronex.portalservicos.domain.AcessoWebModulo;
import br.com.ralronex.portalservicos.service.AcessoWebModuloService;
import br.com.ralronex.portalservicos.web.rest.dto.ModuloDTO;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/modulos")
public class AcessoWebModuloResource extends CrudResource<AcessoWebModulo, Long> {

    private final AcessoWebModuloService acessoWebModuloService;

    public AcessoWebModuloResource(AcessoWebModuloService acessoWebModuloService) {
        this.acessoWebModuloService = acessoWebModuloService;
    }

    @GetMapping("/modulo-seletores")
    public List<ModuloDTO> loadModulos() {
        return acessoWebModuloService.loadModulos();
    }

    @Override
    public void beforeRemove(AcessoWebModulo modulo) {
        // Throwing a RestException here rejects the request with 406 and a message naming the
        // module's description.
        if (modulo.isModuloRalronex()) {
            throw RestException.status(HttpStatus.NOT_ACCEPTABLE,
                String.format("Módulo %s Só pode ser removido pelo suporte técnico!", modulo.getDescricao()));
        }
    }

    @Override
    public void beforePatch(AcessoWebModulo modulo, List<JsonUpdatePartial> updates) {
        // Unflagged modules accept any patch. For flagged ones each update is checked in order,
        // and the first disallowed one throws and rejects the whole patch.
        if (modulo.isModuloRalronex()) {
            AcessoWebModuloResourceValidUtil.validaPatch(updates);
        }
    }

}
