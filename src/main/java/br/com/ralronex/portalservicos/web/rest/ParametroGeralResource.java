/*
 * Exposes general parameters over REST. It lists the e-mail sending settings from
 * MailConfigParamsServiceImpl, and reads or updates one parameter, addressed by parameter and
 * module names, through ParametroGeralService. The update saves only a parameter whose id already
 * exists, so it cannot create one. Both single-parameter endpoints answer not-found when the
 * record is missing.
 */
package br.com.ralronex.portalservicos.web.rest;

import br.com.ralronex.core.exception.RestException;
import br.com.ralronex.portalservicos.domain.ParametroGeral;
import br.com.ralronex.portalservicos.service.MailConfigParamsServiceImpl;
import br.com.ralronex.portalservicos.service.ParametroGeralService;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/parametro-geral")
public class ParametroGeralResource {

    private final MailConfigParamsServiceImpl mailConfigParamsServiceImpl;
    private final ParametroGeralService parametroGeralService;

    @Autowired
    public ParametroGeralResource(MailConfigParamsServiceImpl mailConfigParamsServiceImpl, ParametroGeralService parametroGeralService) {
        this.mailConfigParamsServiceImpl = mailConfigParamsServiceImpl;
        this.parametroGeralService = parametroGeralService;
    }

    @GetMapping("/configuracoes-envio-email")
    public ResponseEntity<List<ParametroGeral>> configuracoesEnvioEmail() {
        // The service's list is returned as-is with 200.
        return ResponseEntity.ok().body(mailConfigParamsServiceImpl.configuracoesEnvioEmail());
    }

    @RequestMapping(method = RequestMethod.PUT, value = "/{parametro}/modulo/{modulo}")
    public ResponseEntity<ParametroGeral> update(@RequestBody @Valid ParametroGeral parametroGeral,
                                                 @PathVariable("parametro") String parametro,
                                                 @PathVariable("modulo") String modulo,
                                                 Authentication authentication) {
        // Guava's checkNotNull throws NullPointerException with the given message when its
        // argument is null.
        Preconditions.checkNotNull(parametroGeral, "parametro geral não pode ser null");
        // Existence is checked first, so an unknown id gives not-found instead of reaching save.
        if (!parametroGeralService.exists(parametroGeral.getId())) {
            throw RestException.notFound();
        }
        // The Authentication goes to the service along with the body, and the instance the service
        // returns is what the response carries.
        ParametroGeral saved = parametroGeralService.save(parametroGeral, authentication);
        return ResponseEntity.ok(saved);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/{parametro}/modulo/{modulo}")
    public ResponseEntity<ParametroGeral> findOne(@PathVariable("parametro") String parametro,
                                                  @PathVariable("modulo") String modulo) {
        Preconditions.checkNotNull(parametro, "parâmetro não pode ser null");
        Preconditions.checkNotNull(modulo, "módulo não pode ser null");
        // Note the argument order: module first, then parameter, the reverse of their order in the
        // path.
        ParametroGeral parametroGeral = parametroGeralService.findByModuloAndParametroToFront(modulo, parametro);
        // A null result from the service becomes a not-found RestException.
        if (parametroGeral == null) {
            throw RestException.notFound();
        }
        return ResponseEntity.ok(parametroGeral);
    }

}
