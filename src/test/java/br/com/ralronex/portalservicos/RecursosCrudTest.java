/*
 * Drives the generic REST resources for modules, users and selectors through MockMvc: RSQL search,
 * paging, counting and field selection on lists, 404 on missing records, validation errors on
 * create, JSON Patch with owner and path checks, deletion rules and PUT updates. Some results are
 * confirmed through the repositories, reading what the requests wrote. Records created here stay
 * in the shared database, so the assertions filter by id or CPF.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import br.com.ralronex.core.json.JsonMediaType;
import br.com.ralronex.core.utils.EloHashUtils;
import br.com.ralronex.portalservicos.repository.AcessoWebRepository;
import br.com.ralronex.portalservicos.repository.AcessoWebTipoPermissaoRepository;

import com.fasterxml.jackson.databind.JsonNode;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

class RecursosCrudTest extends PortalServicosTestSupport {

    @Autowired
    private AcessoWebRepository acessoWebRepository;

    @Autowired
    private AcessoWebTipoPermissaoRepository acessoWebTipoPermissaoRepository;

    @Test
    void listaFiltraPorRsqlEPagina() throws Exception {
        // In RSQL ";" means AND: active modules with id up to 3, that is Tributos and Ouvidoria,
        // sorted by id.
        mvc.perform(get("/api/modulos").param("search", "ativo==true;id=le=3").param("sort", "id"))
            .andExpect(jsonPath("$[*].descricao", Matchers.contains("Tributos", "Ouvidoria")));
        // "," means OR: Ouvidoria matches the "Ouv*" prefix and Tributos the other branch, giving
        // the same two rows.
        mvc.perform(get("/api/modulos").param("search", "descricao==Ouv*,tipoModulo==RALRONEX").param("sort", "id"))
            .andExpect(jsonPath("$[*].descricao", Matchers.contains("Tributos", "Ouvidoria")));
        // Paging is zero-based, so page 1 with size 1 holds the second of the three matches,
        // Ouvidoria; X-Total-Count still reports all 3 matches.
        mvc.perform(get("/api/modulos").param("search", "id=le=3").param("page", "1").param("size", "1").param("sort", "id"))
            .andExpect(header().string("X-Total-Count", "3"))
            .andExpect(jsonPath("$[*].descricao", Matchers.contains("Ouvidoria")));
        // Only one of the modules with id up to 3 is inactive.
        mvc.perform(get("/api/modulos/count").param("search", "ativo==false;id=le=3")).andExpect(content().string("1"));
        // fields limits the JSON to the listed attributes, so url is absent.
        mvc.perform(get("/api/modulos/1").param("fields", "id,descricao"))
            .andExpect(jsonPath("$.descricao").value("Tributos"))
            .andExpect(jsonPath("$.url").doesNotExist());
    }

    @Test
    void registroInexistenteResponde404() throws Exception {
        mvc.perform(get("/api/modulos/9999"))
            .andExpect(status().isNotFound())
            .andExpect(jsonPath("$.message").value("Registro não encontrado."));
    }

    @Test
    void cadastroGravaASenhaComoMontarSenhaEValidaOsCampos() throws Exception {
        // The generated id is checked only for being positive.
        final JsonNode criado = criarUsuario("44455566607", "secreta", "novo@localhost");
        assertThat(criado.get("id").asLong()).isPositive();
        // The stored password must equal montarSenha applied to the plain text, not the plain text
        // itself.
        assertThat(acessoWebRepository.findByCpf("44455566607").getSenha()).isEqualTo(EloHashUtils.montarSenha("secreta"));

        // A 61-character name fails validation, and the first violation names the nome field.
        mvc.perform(post("/api/acesso-web").contentType(MediaType.APPLICATION_JSON)
                .content("{\"cpf\":\"1\",\"nome\":\"" + "n".repeat(61) + "\"}"))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.violations[0].field").value("nome"));

        // The violation carries a caption, the display label "Descrição", as well as the field.
        mvc.perform(post("/api/modulos").contentType(MediaType.APPLICATION_JSON)
                .content("{\"descricao\":\"" + "d".repeat(101) + "\",\"tipoModulo\":\"O\"}"))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.violations[0].caption").value("Descrição"));
    }

    @Test
    void usuarioAlteraOProprioNomeENaoODeOutro() throws Exception {
        final JsonNode proprio = criarUsuario("55566677708", "patch", "patch@localhost");
        final String token = login("55566677708", "patch");

        // A JSON Patch on the caller's own record is applied and the updated entity is returned.
        mvc.perform(patch("/api/acesso-web/" + proprio.get("id").asLong()).header("Authorization", token)
                .contentType(JsonMediaType.JSON_PATCH).content("[{\"op\":\"REPLACE\",\"path\":\"/nome\",\"value\":\"Nome Novo\"}]"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.nome").value("Nome Novo"));
        assertThat(acessoWebRepository.findByCpf("55566677708").getNome()).isEqualTo("Nome Novo");

        // Patching another user's record with this token is refused with an error message.
        mvc.perform(patch("/api/acesso-web/1").header("Authorization", token)
                .contentType(JsonMediaType.JSON_PATCH).content("[{\"op\":\"REPLACE\",\"path\":\"/nome\",\"value\":\"Outro\"}]"))
            .andExpect(jsonPath("$.message").value(Matchers.startsWith("Usuário autenticado diferente")));
        // The refused patch must not have reached MARIA's record.
        assertThat(acessoWebRepository.findByCpf(MARIA).getNome()).isNotEqualTo("Outro");
    }

    @Test
    void usuarioComTipoDePermissaoDeOutroEGravadoEExcluidoSemMexerNoTipo() throws Exception {
        // The new user links to permission type 1, the same type MARIA is linked to.
        final JsonNode criado = json(mvc.perform(post("/api/acesso-web").contentType(MediaType.APPLICATION_JSON)
                .content("{\"cpf\":\"66677788809\",\"nome\":\"Permissão\",\"senha\":\"p\",\"acessoWebTipoPermissao\":[{\"id\":1}]}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString());

        // The user deletes their own account with their own token.
        mvc.perform(delete("/api/acesso-web/" + criado.get("id").asLong()).header("Authorization", login("66677788809", "p")))
            .andExpect(status().isOk());
        // Deleting the user must leave the permission type itself unchanged.
        assertThat(acessoWebTipoPermissaoRepository.findOne(1L).getDescricao()).isEqualTo("Consulta de débitos");
        // MARIA keeps her link to type 1, so the delete removed only the deleted user's link.
        assertThat(acessoWebRepository.findByCpf(MARIA).getAcessoWebTipoPermissao()).extracting("id").containsExactly(1L);
    }

    @Test
    void seletorDeModuloOutrosSaiEODaRalronexFica() throws Exception {
        // The selector is created nested inside a module link, with the module given by id only.
        final JsonNode seletor = json(mvc.perform(post("/api/seletores").contentType(MediaType.APPLICATION_JSON)
                .content("{\"modulo\":{\"id\":2},\"seletor\":{\"descricao\":\"Temporário\",\"ativo\":false,\"tipoSeletor\":\"P\",\"rota\":\"tmp\"}}"))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString());
        // Ids 1 to 4 belong to the dev data, so a new selector must get a higher id.
        assertThat(seletor.get("id").asLong()).isGreaterThan(4);

        mvc.perform(delete("/api/seletores/" + seletor.get("id").asLong())).andExpect(status().isOk());
        mvc.perform(get("/api/seletores/" + seletor.get("id").asLong())).andExpect(status().isNotFound());

        // Selector 1 and module 1 are protected; both deletes answer 406 and module 1's message
        // names the module.
        mvc.perform(delete("/api/seletores/1")).andExpect(status().isNotAcceptable());
        mvc.perform(delete("/api/modulos/1"))
            .andExpect(status().isNotAcceptable())
            .andExpect(jsonPath("$.message").value("Módulo Tributos Só pode ser removido pelo suporte técnico!"));
        // The refused delete left selector 1 in place.
        mvc.perform(get("/api/seletores/1")).andExpect(status().isOk());
    }

    @Test
    void moduloDaRalronexSoAceitaPatchNosCaminhosPermitidos() throws Exception {
        // Changing a selector's "ativo" flag is an allowed path; the string "true" comes back as
        // the boolean true.
        mvc.perform(patch("/api/modulos/1").contentType(JsonMediaType.JSON_PATCH)
                .content("[{\"op\":\"REPLACE\",\"path\":\"/seletores/1/seletor/ativo\",\"value\":\"true\"}]"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.seletores[0].seletor.ativo").value(true));

        // Replacing the module's description and removing its url are refused with 406.
        mvc.perform(patch("/api/modulos/1").contentType(JsonMediaType.JSON_PATCH)
                .content("[{\"op\":\"REPLACE\",\"path\":\"/descricao\",\"value\":\"Outro nome\"}]"))
            .andExpect(status().isNotAcceptable());
        mvc.perform(patch("/api/modulos/1").contentType(JsonMediaType.JSON_PATCH)
                .content("[{\"op\":\"REMOVE\",\"path\":\"/url\"}]"))
            .andExpect(status().isNotAcceptable());
        // The refused patches did not change the stored description.
        mvc.perform(get("/api/modulos/1")).andExpect(jsonPath("$.descricao").value("Tributos"));
    }

    @Test
    void putAtualizaORegistroExistente() throws Exception {
        // Creates a module to update; the id comes from the response body.
        final JsonNode modulo = json(mvc.perform(post("/api/modulos").contentType(MediaType.APPLICATION_JSON)
                .content("{\"descricao\":\"Antes\",\"tipoModulo\":\"O\",\"ativo\":false}"))
            .andReturn().getResponse().getContentAsString());

        // PUT takes the id from the body, not from the URL.
        mvc.perform(put("/api/modulos").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + modulo.get("id").asLong() + ",\"descricao\":\"Depois\",\"tipoModulo\":\"O\",\"ativo\":false}"))
            .andExpect(status().isOk());
        mvc.perform(get("/api/modulos/" + modulo.get("id").asLong())).andExpect(jsonPath("$.descricao").value("Depois"));
        // A PUT with an id that does not exist answers 404 instead of inserting.
        mvc.perform(put("/api/modulos").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":9999,\"descricao\":\"X\",\"tipoModulo\":\"O\"}"))
            .andExpect(status().isNotFound());
    }
}
