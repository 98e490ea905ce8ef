/*
 * Static checks on a list of JSON patch updates for a protected module. validaPatch walks the
 * updates and skips any whose path is in pathPermitido. It runs the remove and replace checks on
 * every other update, so the first remove or replace on another path throws a 406 RestException
 * carrying that path and value. Updates that are neither remove nor replace pass on any path.
 */
package br.com.ralronex.portalservicos.web.rest;

import br.com.ralronex.core.exception.RestException;
import br.com.ralronex.core.json.update.JsonUpdatePartial;

import java.util.Arrays;
import java.util.List;

import org.springframework.http.HttpStatus;

public final class AcessoWebModuloResourceValidUtil {

    private AcessoWebModuloResourceValidUtil() {
    }

    public static void validaPatch(List<JsonUpdatePartial> updates) {
        // Example: updates [replace /ativo, replace /descricao]. The first is skipped because its
        // path is allowed, and the second throws in validaReplace.
        for (JsonUpdatePartial jsonUpdatePartial : updates) {
            // paths permitidos dispensam validação, mas os demais updates ainda são verificados
            if (pathPermitido().stream().filter(path -> path.equals(jsonUpdatePartial.getPath())).count() > 0) {
                continue;
            }

            validaRemove(jsonUpdatePartial);
            validaReplace(jsonUpdatePartial);
        }
    }

    /**
     * Paths are matched by exact string equality, so "/ativo/" or "/seletores/3/seletor/ativo" is
     * not allowed. A new list is built on each call.
     */
    public static List<String> pathPermitido() {
        return Arrays.asList("/seletores/1/seletor/ativo", "/seletores/2/seletor/tipoSeletor", "/ativo");
    }

    public static void validaReplace(JsonUpdatePartial jsonUpdatePartial) {
        if (jsonUpdatePartial.isReplace()) {
            String msg = String.format("Módulo da Ralronex, só pode ser atualizado pelo suporte técnico!%nPath: %s %nValue: %s", jsonUpdatePartial.getPath(), jsonUpdatePartial.getValue());
            throw RestException.status(HttpStatus.NOT_ACCEPTABLE, msg);
        }
    }

    public static void validaRemove(JsonUpdatePartial jsonUpdatePartial) {
        if (jsonUpdatePartial.isRemove()) {
            String msg = String.format("Módulo da Ralronex, só pode ser removido pelo suporte técnico!%nPath: %s %nValue: %s", jsonUpdatePartial.getPath(), jsonUpdatePartial.getValue());
            throw RestException.status(HttpStatus.NOT_ACCEPTABLE, msg);
        }
    }

}
