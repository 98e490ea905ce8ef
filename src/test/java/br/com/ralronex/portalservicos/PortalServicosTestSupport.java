/*
 * Base class for the portal's integration tests: it starts the whole Spring Boot application on
 * the dev and test profiles and exposes MockMvc plus JSON helpers. login and criarUsuario drive
 * the real authentication and user endpoints, so subclasses reach protected endpoints with real
 * tokens. The context is shared, so data written by one test is visible to the others.
 */
package br.com.ralronex.portalservicos;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/**
 * A aplicação inteira com o banco H2 e os dados do profile dev; os testes compartilham o contexto.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles({"dev", "test"})
public abstract class PortalServicosTestSupport {

    // CPF of a user in the dev data; tests log in with it and password "senha123".
    protected static final String MARIA = "52998224725";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected ObjectMapper objectMapper;

    // Posts the credentials to /api/authenticate, expects 200, and returns "Bearer " plus the
    // id_token, ready to use as an Authorization header. Lombok's @SneakyThrows lets callers skip
    // declaring checked exceptions.
    @SneakyThrows
    protected String login(final String cpf, final String senha) {
        final String body = mvc.perform(post("/api/authenticate").contentType(MediaType.APPLICATION_JSON)
                .content(String.format("{\"username\":\"%s\",\"password\":\"%s\"}", cpf, senha)))
            .andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString();
        return "Bearer " + objectMapper.readTree(body).get("id_token").asText();
    }

    /**
     * Cria um usuário pelo POST /api/acesso-web e devolve o JSON gravado.
     */
    @SneakyThrows
    protected JsonNode criarUsuario(final String cpf, final String senha, final String email) {
        // The user's name is built from the CPF, so each CPF yields a distinct name; anything
        // other than 201 fails the calling test.
        final String body = mvc.perform(post("/api/acesso-web").contentType(MediaType.APPLICATION_JSON)
                .content(String.format("{\"cpf\":\"%s\",\"nome\":\"Usuário %s\",\"senha\":\"%s\",\"contato\":{\"email\":\"%s\"}}",
                    cpf, cpf, senha, email)))
            .andExpect(status().isCreated())
            .andReturn().getResponse().getContentAsString();
        // The returned JSON includes the generated id, which callers use in later URLs.
        return objectMapper.readTree(body);
    }

    // Parses any response body so tests can read fields without handling checked exceptions.
    @SneakyThrows
    protected JsonNode json(final String body) {
        return objectMapper.readTree(body);
    }
}
