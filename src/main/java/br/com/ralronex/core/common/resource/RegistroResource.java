/*
 * Single GET endpoint at /api/registro that answers whether the optional ValidaRegistroService
 * accepts a modulo and nome pair. It is matched only when both query parameters are present.
 */
package br.com.ralronex.core.common.resource;

import br.com.ralronex.core.common.service.ValidaRegistroService;

import java.util.Optional;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* Serviços relativos a registros (REST API)
*
*/
@RestController
@RequestMapping("/api/registro")
public class RegistroResource {

	@Autowired
	private Optional<ValidaRegistroService> validaRegistroService;

	@GetMapping(params = { "modulo", "nome"})
	public Boolean isValid(String modulo, String nome) {
		// Without a ValidaRegistroService bean the request fails with NotImplementedException
		// instead of answering false.
		if (!validaRegistroService.isPresent()) {
            throw new NotImplementedException();
		}
		return validaRegistroService.get().isValid(modulo, nome);
	}
}
