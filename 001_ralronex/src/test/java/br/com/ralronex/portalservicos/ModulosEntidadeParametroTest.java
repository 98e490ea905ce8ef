package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

class ModulosEntidadeParametroTest extends PortalServicosTestSupport {

    @Test
    void moduloSeletoresTrazSoModulosAtivosComSeletoresPublicosAtivos() throws Exception {
        mvc.perform(get("/api/modulos/modulo-seletores"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$[*].descricao", Matchers.hasItems("Tributos", "Ouvidoria")))
            .andExpect(jsonPath("$[*].descricao", Matchers.not(Matchers.hasItem("Agenda"))))
            .andExpect(jsonPath("$[?(@.descricao == 'Tributos')].seletores[*].rota", Matchers.contains("debitos")))
            .andExpect(jsonPath("$[?(@.descricao == 'Ouvidoria')].seletores[*].rota", Matchers.contains("manifestacao")));
    }

    @Test
    void entidadePrincipalEBrasaoEmJpeg() throws Exception {
        mvc.perform(get("/api/entidades/principal/entidade"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.nome").value("Prefeitura Municipal de Exemplo"));

        final byte[] brasao = mvc.perform(get("/api/entidades/principal/brasao"))
            .andExpect(status().isOk())
            .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().contentType(MediaType.IMAGE_JPEG))
            .andReturn().getResponse().getContentAsByteArray();
        final BufferedImage imagem = ImageIO.read(new ByteArrayInputStream(brasao));
        assertThat(imagem).isNotNull();
        assertThat(ImageIO.getImageReadersBySuffix("jpg").next().getOriginatingProvider()
            .canDecodeInput(ImageIO.createImageInputStream(new ByteArrayInputStream(brasao)))).isTrue();
    }

    @Test
    void parametroGeralConsultaEAlteraSoOQueExiste() throws Exception {
        final String usuario = mvc.perform(get("/api/parametro-geral/USUARIOSMTP/modulo/26"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.valor").value("portal@localhost"))
            .andReturn().getResponse().getContentAsString();
        final long id = json(usuario).get("id").asLong();

        alterarUsuarioSmtp(id, "outro@localhost").andExpect(status().isOk());
        mvc.perform(get("/api/parametro-geral/USUARIOSMTP/modulo/26"))
            .andExpect(jsonPath("$.valor").value("outro@localhost"));
        // Os testes de e-mail compartilham o contexto: volta o remetente dos dados de dev
        alterarUsuarioSmtp(id, "portal@localhost").andExpect(status().isOk());

        alterarUsuarioSmtp(9999, "outro@localhost").andExpect(status().isNotFound());
        mvc.perform(get("/api/parametro-geral/INEXISTENTE/modulo/26")).andExpect(status().isNotFound());
    }

    private ResultActions alterarUsuarioSmtp(final long id, final String valor) throws Exception {
        return mvc.perform(put("/api/parametro-geral/USUARIOSMTP/modulo/26").contentType(MediaType.APPLICATION_JSON)
            .content("{\"id\":" + id + ",\"modulo\":\"26\",\"parametro\":\"USUARIOSMTP\",\"valor\":\"" + valor + "\"}"));
    }
}
