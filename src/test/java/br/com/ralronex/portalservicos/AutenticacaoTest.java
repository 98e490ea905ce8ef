/*
 * MockMvc tests of login and account endpoints, built on PortalServicosTestSupport. Login returns
 * the JWT as id_token in the body and as a Bearer Authorization header, and a wrong password gives
 * a 401 body with status and path. /me returns the token's user without the password. A plain user
 * token is forbidden from another account while an ADMIN role may read it. CPF validation accepts
 * only a valid, unregistered number, and a password change requires the current password.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class AutenticacaoTest extends PortalServicosTestSupport {

    @Test
    void loginDevolveOTokenNoCorpoENoHeader() throws Exception {
        // This login sends rememberMe true. The second login omits it, so a null flag must also be
        // accepted.
        final String body = mvc.perform(post("/api/authenticate").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"" + MARIA + "\",\"password\":\"senha123\",\"rememberMe\":true}"))
            .andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString();
        final String token = json(body).get("id_token").asText();
        assertThat(token).isNotBlank();

        // Only the header prefix is checked; the status is not asserted here.
        mvc.perform(post("/api/authenticate").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"" + MARIA + "\",\"password\":\"senha123\"}"))
            .andExpect(header().string("Authorization", org.hamcrest.Matchers.startsWith("Bearer ")));
    }

    @Test
    void senhaErradaResponde401ComErrorMessage() throws Exception {
        mvc.perform(post("/api/authenticate").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"" + MARIA + "\",\"password\":\"errada\"}"))
            .andExpect(status().isUnauthorized())
            .andExpect(jsonPath("$.status").value(401))
            .andExpect(jsonPath("$.path").value("/api/authenticate"));
    }

    @Test
    void meDevolveOUsuarioDoTokenSemASenha() throws Exception {
        mvc.perform(get("/api/acesso-web/me").header("Authorization", login(MARIA, "senha123")))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.cpf").value(MARIA))
            .andExpect(jsonPath("$.senha").doesNotExist());

        // A missing header and an unparseable token both give 401.
        mvc.perform(get("/api/acesso-web/me")).andExpect(status().isUnauthorized());
        mvc.perform(get("/api/acesso-web/me").header("Authorization", "Bearer invalido"))
            .andExpect(status().isUnauthorized());
    }

    @Test
    void soOAdministradorConsultaOsUsuarios() throws Exception {
        // The user post-processor installs an ADMIN principal directly, without going through
        // login.
        mvc.perform(get("/api/acesso-web/2").with(user("admin").roles("ADMIN")))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.cpf").value("11144477735"));
        // An ordinary user's token gets 403 on another account's id.
        mvc.perform(get("/api/acesso-web/2").header("Authorization", login(MARIA, "senha123")))
            .andExpect(status().isForbidden());
    }

    @Test
    void validaCpfAceitaSoCpfValidoSemCadastro() throws Exception {
        // 39053344705 has correct check digits and is not registered, so it gives true. MARIA is
        // registered, so false. 12345678900 fails the check digits, which would be 09, so false.
        mvc.perform(get("/api/acesso-web/validaCpf").param("cpf", "39053344705")).andExpect(content().string("true"));
        mvc.perform(get("/api/acesso-web/validaCpf").param("cpf", MARIA)).andExpect(content().string("false"));
        mvc.perform(get("/api/acesso-web/validaCpf").param("cpf", "12345678900")).andExpect(content().string("false"));
    }

    @Test
    void trocaDeSenhaConfereASenhaAtual() throws Exception {
        // criarUsuario creates a fresh account so changing its password leaves MARIA's login
        // intact for other tests.
        criarUsuario("11122233396", "antiga", "troca@localhost");
        final String token = login("11122233396", "antiga");

        // A wrong current password answers 500 with the quoted message.
        mvc.perform(post("/api/acesso-web/change-password").header("Authorization", token)
                .contentType(MediaType.APPLICATION_JSON).content("{\"senhaAtual\":\"errada\",\"senhaNova\":\"nova\"}"))
            .andExpect(status().isInternalServerError())
            .andExpect(jsonPath("$.message").value("A senha atual não confere!"));

        mvc.perform(post("/api/acesso-web/change-password").header("Authorization", token)
                .contentType(MediaType.APPLICATION_JSON).content("{\"senhaAtual\":\"antiga\",\"senhaNova\":\"nova\"}"))
            .andExpect(status().isOk());

        // Logging in with the new password proves the change was stored.
        assertThat(login("11122233396", "nova")).startsWith("Bearer ");
    }
}
