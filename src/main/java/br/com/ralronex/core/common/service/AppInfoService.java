package br.com.ralronex.core.common.service;

import br.com.ralronex.core.common.dto.ExercicioInfo;
import br.com.ralronex.core.common.dto.UsuarioInfo;

import java.util.List;

/**
 * Informações da aplicação para o front; opcional, fornecida pela aplicação que a tiver.
 */
public interface AppInfoService {

    /**
     * The returned object is what /api/app-info/usuario sends back for this user.
     */
    UsuarioInfo getUserInfo(String username);

    /**
     * @return lista mutável, pois é ordenada no lugar
     */
    List<ExercicioInfo> getExercicioInfoList(Long entidadeId);

}
