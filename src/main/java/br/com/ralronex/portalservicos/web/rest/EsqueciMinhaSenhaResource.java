/*
 * Handles the forgotten-password flow over REST, alongside the inherited CRUD endpoints for
 * accounts. A request by CPF must carry the caller's current URL. That URL has to appear in a
 * configured allow-list before AcessoWebService.esqueciMinhaSenha is called with it; the error
 * messages say it is used to build the password-change link. A second endpoint passes a change
 * request to AcessoWebService.alterarSenha and returns the updated account.
 */
package br.com.ralronex.portalservicos.web.rest;

import br.com.ralronex.core.resource.support.CrudResource;
import br.com.ralronex.portalservicos.domain.AcessoWeb;
import br.com.ralronex.portalservicos.domain.support.UsuarioTrocaSenha;
import br.com.ralronex.portalservicos.service.AcessoWebService;

import com.google.common.base.Strings;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/esqueci-minha-senha")
public class EsqueciMinhaSenhaResource extends CrudResource<AcessoWeb, Long> {

    private final AcessoWebService acessoWebService;
    /**
     * Bound once at construction from the ralronex.esqueci-minha-senha.urls-permitidas property
     * and then only read.
     */
    private final List<String> urlsPermitidas;

    @Autowired
    public EsqueciMinhaSenhaResource(AcessoWebService acessoWebService,
                                     @Value("${ralronex.esqueci-minha-senha.urls-permitidas}") List<String> urlsPermitidas) {
        this.acessoWebService = acessoWebService;
        this.urlsPermitidas = urlsPermitidas;
    }

    @GetMapping(value = "/solicita-alteracao-senha", params = {"cpf", "urlAtual"})
    public ResponseEntity<AcessoWeb> esqueciMinhaSenha(@RequestParam("cpf") String cpf,
                                                       @RequestParam("urlAtual") String urlAtual,
                                                       HttpServletRequest request) throws NoSuchAlgorithmException, InterruptedException, ExecutionException {
        // Guava's isNullOrEmpty rejects both a null and an empty urlAtual before the allow-list is
        // consulted.
        if (Strings.isNullOrEmpty(urlAtual)) {
            throw new IllegalArgumentException("Não foi possível encontrar o endereco atual para formar a url de alteração de senha");
        }
        // List.contains compares with equals, so the URL must match an entry exactly. A trailing
        // slash or a difference in letter case makes it fail.
        if (!urlsPermitidas.contains(urlAtual)) {
            throw new IllegalArgumentException("Endereço atual não permitido para formar a url de alteração de senha");
        }
        // Only the CPF and the checked URL reach the service, which returns the account shown in
        // the 200 body.
        final AcessoWeb acessoWeb = acessoWebService.esqueciMinhaSenha(cpf, urlAtual);
        return ResponseEntity.ok().body(acessoWeb);
    }

    @PostMapping("/alterar-senha")
    public ResponseEntity<AcessoWeb> alterarSenha(@RequestBody UsuarioTrocaSenha usuarioTrocaSenha) throws NoSuchAlgorithmException {
        // No authenticated principal is read here. The request body alone is passed to the
        // service.
        AcessoWeb acessoWeb = acessoWebService.alterarSenha(usuarioTrocaSenha);
        return ResponseEntity.ok().body(acessoWeb);
    }

}
