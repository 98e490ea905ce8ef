/*
 * Checks the forgot-password flow end to end through MockMvc, with a GreenMail SMTP server
 * receiving the mail the application sends. A request by CPF stores an access code on the user and
 * mails a link built from the given current URL. Posting that code with a new password changes the
 * password that login then accepts. Unknown codes and empty or foreign URLs answer with an error
 * message and send no mail. The SMTP password is kept out of the settings response but remains
 * usable for sending.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import br.com.ralronex.portalservicos.repository.AcessoWebRepository;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * O SMTP dos dados de dev (localhost:3025) é o GreenMail do teste.
 */
class EsqueciMinhaSenhaTest extends PortalServicosTestSupport {

    /**
     * Static, so every test in the class uses the same SMTP server. Authentication is disabled, so
     * the application's SMTP credentials are accepted as they are. The message counts asserted in
     * each test assume the mailbox holds only that test's mail.
     */
    @RegisterExtension
    static final GreenMailExtension GREEN_MAIL = new GreenMailExtension(ServerSetupTest.SMTP)
        .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

    @Autowired
    private AcessoWebRepository acessoWebRepository;

    @Test
    void pedidoEnviaOLinkComOCodigoEOCodigoTrocaASenha() throws Exception {
        // The e-mail given here is the recipient the link must reach.
        criarUsuario("22233344405", "esquecida", "esqueci@localhost");

        // urlAtual is the base that the mailed link is built on.
        mvc.perform(get("/api/esqueci-minha-senha/solicita-alteracao-senha")
                .param("cpf", "22233344405").param("urlAtual", "http://localhost:4200"))
            .andExpect(status().isOk());

        // The code exists only after the request above, which stores it on the user found by CPF.
        final String codigo = acessoWebRepository.findByCpf("22233344405").getCodigoAcessoEsqueciMinhaSenha();
        final MimeMessage[] mensagens = GREEN_MAIL.getReceivedMessages();
        assertThat(mensagens).hasSize(1);
        assertThat(mensagens[0].getAllRecipients()[0].toString()).isEqualTo("esqueci@localhost");
        // Mail bodies may be quoted-printable, so soft line breaks ("=" plus CRLF) are removed and
        // "=3D" turned back into "=" before the link is matched as one string. Soft breaks go
        // first so that a break inside "=3D" is joined before decoding.
        assertThat(GreenMailUtil.getBody(mensagens[0]).replace("=\r\n", "").replace("=3D", "="))
            .contains("http://localhost:4200/efetua-alteracao-senha?codigoAcessoEsqueciMinhaSenha=" + codigo);
        // O corpo como um cliente de e-mail o decodifica, pelo charset do Content-Type
        assertThat((String) mensagens[0].getContent()).contains("Olá", "alteração", "Serviços");

        // The code read from the repository is the only key sent; the CPF is not part of this
        // request.
        mvc.perform(post("/api/esqueci-minha-senha/alterar-senha").contentType(MediaType.APPLICATION_JSON)
                .content("{\"codigoAcessoEsqueciMinhaSenha\":\"" + codigo + "\",\"senhaNova\":\"lembrada\"}"))
            .andExpect(status().isOk());
        // Logging in with the new password proves the code actually replaced the old one.
        assertThat(login("22233344405", "lembrada")).startsWith("Bearer ");
    }

    @Test
    void codigoDesconhecidoEUrlVaziaOuDeForaRespondemErrorMessage() throws Exception {
        // An unknown code is answered with an error message in the JSON body.
        mvc.perform(post("/api/esqueci-minha-senha/alterar-senha").contentType(MediaType.APPLICATION_JSON)
                .content("{\"codigoAcessoEsqueciMinhaSenha\":\"desconhecido\",\"senhaNova\":\"x\"}"))
            .andExpect(jsonPath("$.message").value("Código de acesso inválido!"));

        // An empty urlAtual fails before any code is mailed.
        mvc.perform(get("/api/esqueci-minha-senha/solicita-alteracao-senha").param("cpf", MARIA).param("urlAtual", ""))
            .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.startsWith("Não foi possível encontrar o endereco atual")));
        // O link com o código só vai para um endereço do portal
        mvc.perform(get("/api/esqueci-minha-senha/solicita-alteracao-senha").param("cpf", MARIA).param("urlAtual", "http://outro.exemplo"))
            .andExpect(jsonPath("$.message").value("Endereço atual não permitido para formar a url de alteração de senha"));
        // None of the three failed requests may leave a message on the server.
        assertThat(GREEN_MAIL.getReceivedMessages()).isEmpty();
    }

    @Test
    void configuracoesDeEmailEscondemASenhaSemApagala() throws Exception {
        // The settings list is read by index: 0 is the host, 1 the port, 3 the SMTP password,
        // whose value is left out of the response.
        mvc.perform(get("/api/parametro-geral/configuracoes-envio-email"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$[0].valor").value("localhost"))
            .andExpect(jsonPath("$[1].valor").value("3025"))
            .andExpect(jsonPath("$[3].parametro").value("SENHASMTP"))
            .andExpect(jsonPath("$[3].valor").doesNotExist());

        // Com a senha apagada no banco o JavaMail não autentica e nada seria enviado
        criarUsuario("33344455506", "senha", "config@localhost");
        // A successful send after the settings were read shows that hiding the password in the
        // response did not clear it in the database.
        mvc.perform(get("/api/esqueci-minha-senha/solicita-alteracao-senha")
                .param("cpf", "33344455506").param("urlAtual", "http://localhost:4200"))
            .andExpect(status().isOk());
        assertThat(GREEN_MAIL.getReceivedMessages()).hasSize(1);
    }
}
