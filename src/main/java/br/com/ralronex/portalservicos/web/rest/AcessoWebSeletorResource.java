/*
 * Inherits the CRUD endpoints for module selectors and overrides DELETE /{id} to check the
 * selector first. A missing id gives not-found, and a selector flagged by isModuloRalronex gives
 * 406. Only otherwise does the inherited removal run.
 */
package br.com.ralronex.portalservicos.web.rest;

import br.com.ralronex.core.exception.RestException;
import br.com.ralronex.core.resource.support.CrudResource;
import br.com.ralronex.portalservicos.domain.AcessoWebModuloSeletor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/seletores")
public class AcessoWebSeletorResource extends CrudResource<AcessoWebModuloSeletor, Long> {

    @Override
    @RequestMapping(method = RequestMethod.DELETE, value = "/{id}")
    public ResponseEntity<Void> remove(@PathVariable("id") Long id, Authentication authentication) {
        // The selector is loaded here, ahead of the inherited remove, so its flag can be read
        // before anything is deleted.
        AcessoWebModuloSeletor seletor = getService().findOne(id);
        if (seletor == null) {
            throw RestException.notFound();
        }
        if (seletor.isModuloRalronex()) {
            throw RestException.status(HttpStatus.NOT_ACCEPTABLE, "Módulo da Ralronex, só pode ser removido pelo suporte técnico!");
        }
        return super.remove(id, authentication);
    }

}
