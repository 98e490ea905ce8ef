/*
 * REST endpoints under /api/app-info that hand each request to an optional AppInfoService. If no
 * such bean exists, they fail with NotImplementedException. The user endpoint looks up info by the
 * authenticated principal's name. The exercicios endpoint returns one entity's exercise list,
 * ordered for display.
 */
package br.com.ralronex.core.common.resource;

import br.com.ralronex.core.common.dto.ExercicioInfo;
import br.com.ralronex.core.common.dto.MesInfo;
import br.com.ralronex.core.common.dto.UsuarioInfo;
import br.com.ralronex.core.common.service.AppInfoService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/app-info")
public class AppInfoResource {

    @Autowired
    private Optional<AppInfoService> service;

    @RequestMapping(method = RequestMethod.GET, value = "/usuario")
	public UsuarioInfo getUsuarioInfo(Authentication authentication) {

    	if (!service.isPresent()) {
            throw new NotImplementedException();
        }

    	return service.get().getUserInfo(authentication.getName());
    }

    @RequestMapping(method = RequestMethod.GET, value = "/exercicios/{entidadeId}")
	public List<ExercicioInfo> getExercicioInfoList(@PathVariable("entidadeId") Long entidadeId) {

    	if (!service.isPresent()) {
            throw new NotImplementedException();
        }

    	List<ExercicioInfo> list = service.get().getExercicioInfoList(entidadeId);

    	// Sorted in place, newest exercicio first: exercicios 2021, 2023, 2022 come out as 2023,
    	// 2022, 2021, so the service must return a mutable list.
    	Collections.sort(list, Comparator.comparing(ExercicioInfo::getExercicio).reversed());

    	// Each exercicio's months are then sorted ascending by mes, also in place on the list
    	// returned by getMeses.
    	list.forEach(exercicio -> Collections.sort(exercicio.getMeses(), Comparator.comparing(MesInfo::getMes)));

    	return list;
	}
}
