/*
 * End-to-end MockMvc tests using the mvc and json helpers from PortalServicosTestSupport. They
 * list modules with a search filter and sort, create a module and read it back, and check that
 * children saved in cascade receive ids. They also check the error body returned by the
 * registration and app-info endpoints.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class AplicacaoTest extends PortalServicosTestSupport {

    @Test
    void listaOsModulosDoBancoECriaModuloComIdDaSequence() throws Exception {
        // The search "id=le=3" keeps ids up to 3. X-Total-Count carries the number of matches, and
        // sorting by id makes the positional checks stable.
        mvc.perform(get("/api/modulos").param("search", "id=le=3").param("sort", "id"))
            .andExpect(status().isOk())
            .andExpect(header().string("X-Total-Count", "3"))
            .andExpect(jsonPath("$[0].descricao").value("Tributos"))
            .andExpect(jsonPath("$[0].tipoModulo").value("E"))
            .andExpect(jsonPath("$[2].ativo").value(false));

        final JsonNode criado = json(mvc.perform(post("/api/modulos").contentType(MediaType.APPLICATION_JSON)
                .content("{\"descricao\":\"Protocolo\",\"tipoModulo\":\"O\",\"ativo\":false}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString());
        // An id greater than 3 shows the new row received a generated id past the listed ones.
        assertThat(criado.get("id").asLong()).isGreaterThan(3);

        mvc.perform(get("/api/modulos/" + criado.get("id").asLong()))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.descricao").value("Protocolo"));
    }

    @Test
    void semServicosOpcionaisAppInfoERegistroRespondemNaoImplementado() throws Exception {
        // The error body reports the exception's class name under $.exception, with status 500.
        mvc.perform(get("/api/registro").param("modulo", "54").param("nome", "portal"))
            .andExpect(status().isInternalServerError())
            .andExpect(jsonPath("$.exception").value("org.apache.commons.lang.NotImplementedException"));
        // Only the exception name is checked here; the status is not asserted.
        mvc.perform(get("/api/app-info/exercicios/1"))
            .andExpect(jsonPath("$.exception").value("org.apache.commons.lang.NotImplementedException"));
    }

    @Test
    void filhosGravadosEmCascataRecebemIdDaSequence() throws Exception {
        // One empresa is nested with a permission that refers to permission type 1. Both saved
        // children must come back with numeric ids.
        mvc.perform(post("/api/acesso-web").contentType(MediaType.APPLICATION_JSON)
                .content("{\"cpf\":\"87748248800\",\"nome\":\"Com vínculo\",\"acessoWebEmpresas\":[{\"idCadastro\":7,"
                    + "\"acessoWebPermissoes\":[{\"acessoWebTipoPermisao\":{\"id\":1}}]}]}"))
            .andExpect(status().isCreated())
            .andExpect(jsonPath("$.acessoWebEmpresas[0].id").isNumber())
            .andExpect(jsonPath("$.acessoWebEmpresas[0].acessoWebPermissoes[0].id").isNumber());
    }
}
