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
        final String porta = mvc.perform(get("/api/parametro-geral/PORTASMTP/modulo/26"))
            .andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString();
        final long id = json(porta).get("id").asLong();

        mvc.perform(put("/api/parametro-geral/PORTASMTP/modulo/26").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + id + ",\"modulo\":\"26\",\"parametro\":\"PORTASMTP\",\"valor\":\"3025\"}"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.valor").value("3025"));

        mvc.perform(put("/api/parametro-geral/PORTASMTP/modulo/26").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":9999,\"modulo\":\"26\",\"parametro\":\"PORTASMTP\",\"valor\":\"1\"}"))
            .andExpect(status().isNotFound());
        mvc.perform(get("/api/parametro-geral/INEXISTENTE/modulo/26")).andExpect(status().isNotFound());
    }
}
