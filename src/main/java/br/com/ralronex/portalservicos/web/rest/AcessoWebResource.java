/*
 * Serves web-access accounts over REST. Besides the inherited CRUD endpoints, it reads the
 * caller's own account, checks a CPF and changes the caller's password, each delegated to
 * AcessoWebService. The authenticated principal's name is used as the account key: /me loads by
 * it. Before a patch is applied, validaAcesso rejects any entity whose CPF differs from that name.
 */
package br.com.ralronex.portalservicos.web.rest;

import br.com.ralronex.core.resource.support.CrudResource;
import br.com.ralronex.portalservicos.domain.AcessoWeb;
import br.com.ralronex.portalservicos.domain.support.UsuarioTrocaSenha;
import br.com.ralronex.portalservicos.service.AcessoWebService;

import java.security.NoSuchAlgorithmException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/acesso-web")
public class AcessoWebResource extends CrudResource<AcessoWeb, Long> {

    private final AcessoWebService acessoWebService;

    @Autowired
    public AcessoWebResource(AcessoWebService acessoWebService) {
        this.acessoWebService = acessoWebService;
    }

    @GetMapping("/me")
    public ResponseEntity<AcessoWeb> me(Authentication authentication) {
        // The authenticated principal's name is the lookup key, and the loaded account is returned
        // with 200.
        AcessoWeb acessoWeb = acessoWebService.load(authentication.getName());
        return ResponseEntity.ok().body(acessoWeb);
    }

    @GetMapping(value = "/validaCpf", params = { "cpf" })
    public Boolean validaCpf(@RequestParam("cpf") String cpf) {
        // The service's Boolean result is written directly as the response body.
        return acessoWebService.validaCpf(cpf);
    }

    @PostMapping("/change-password")
    public ResponseEntity<Void> changePassword(Authentication authentication, @RequestBody UsuarioTrocaSenha usuarioTrocaSenha) throws NoSuchAlgorithmException {
    	// The service receives the whole Authentication rather than just the name. Success returns
    	// an empty 200 body.
    	acessoWebService.trocaSenha(authentication, usuarioTrocaSenha);
        return ResponseEntity.ok().build();
    }

    @Override
    public void beforeApplyPatch(AcessoWeb entity, Authentication authentication) {
        validaAcesso(entity, authentication);
    }

    private void validaAcesso(AcessoWeb entity, Authentication authentication) {
        // String.equals makes the comparison exact and case-sensitive. On a mismatch, the
        // IllegalArgumentException message lists both the authenticated CPF and the CPF being
        // changed.
        if (!entity.getCpf().equals(authentication.getName())) {
            String message = String.format("Usuário autenticado diferente do que está sendo alterado."
                + "%nCPF Autencado: %s "
                + "%nCPF sendo alterado: %s", authentication.getName(), entity.getCpf());
            throw new IllegalArgumentException(message);
        }
    }

}
