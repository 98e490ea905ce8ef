/*
 * Calls the read endpoints for modules, the main entity and general parameters through MockMvc,
 * and uses JdbcTemplate to swap stored data and put it back. The coat of arms is checked as a real
 * JPEG even when a transparent PNG is stored. Parameter updates are reverted within the same test
 * because other tests in the shared context send mail with these settings.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;

class ModulosEntidadeParametroTest extends PortalServicosTestSupport {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void moduloSeletoresTrazSoModulosAtivosComSeletoresPublicosAtivos() throws Exception {
        // Agenda must be missing from the list, and each listed module carries only its qualifying
        // selectors, one route each.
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

        // The coat of arms has to be served with the image/jpeg content type.
        final byte[] brasao = mvc.perform(get("/api/entidades/principal/brasao"))
            .andExpect(status().isOk())
            .andExpect(org.springframework.test.web.servlet.result.MockMvcResultMatchers.content().contentType(MediaType.IMAGE_JPEG))
            .andReturn().getResponse().getContentAsByteArray();
        // ImageIO.read returns null when no installed reader recognizes the bytes, so a non-null
        // image shows the body is an image.
        final BufferedImage imagem = ImageIO.read(new ByteArrayInputStream(brasao));
        assertThat(imagem).isNotNull();
        // The JPEG reader's own provider must accept the bytes, which tells a JPEG apart from any
        // other decodable format.
        assertThat(ImageIO.getImageReadersBySuffix("jpg").next().getOriginatingProvider()
            .canDecodeInput(ImageIO.createImageInputStream(new ByteArrayInputStream(brasao)))).isTrue();

        // Um brasão PNG com transparência também sai em JPEG
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x6 image with an alpha channel, which JPEG cannot store, so the server has to
        // convert it.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB), "png", png);
        // The original bytes are kept so the finally block can put them back.
        final byte[] original = jdbcTemplate.queryForObject("select brasao from entidade where entidade = 1", byte[].class);
        // The cast makes the whole byte array a single bind parameter.
        jdbcTemplate.update("update entidade set brasao = ? where entidade = 1", (Object) png.toByteArray());
        try {
            final byte[] jpeg = mvc.perform(get("/api/entidades/principal/brasao"))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
            // A width of 8 shows the converted JPEG is the stored image and not some default one.
            assertThat(ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth()).isEqualTo(8);
        } finally {
            // Restored even on failure, since the entity data is shared with every other test.
            jdbcTemplate.update("update entidade set brasao = ? where entidade = 1", (Object) original);
        }
    }

    @Test
    void parametroGeralConsultaEAlteraSoOQueExiste() throws Exception {
        final String usuario = mvc.perform(get("/api/parametro-geral/USUARIOSMTP/modulo/26"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.valor").value("portal@localhost"))
            .andReturn().getResponse().getContentAsString();
        // The record id is required by the PUT, which addresses the row by id.
        final long id = json(usuario).get("id").asLong();

        alterarUsuarioSmtp(id, "outro@localhost").andExpect(status().isOk());
        mvc.perform(get("/api/parametro-geral/USUARIOSMTP/modulo/26"))
            .andExpect(jsonPath("$.valor").value("outro@localhost"));
        // Os testes de e-mail compartilham o contexto: volta o remetente dos dados de dev
        alterarUsuarioSmtp(id, "portal@localhost").andExpect(status().isOk());

        // A PUT naming an id that does not exist answers 404 instead of creating a row.
        alterarUsuarioSmtp(9999, "outro@localhost").andExpect(status().isNotFound());
        // Reading a parameter name that does not exist also answers 404.
        mvc.perform(get("/api/parametro-geral/INEXISTENTE/modulo/26")).andExpect(status().isNotFound());
    }

    /**
     * Sends the full USUARIOSMTP record for module 26 with the given id and value.
     */
    private ResultActions alterarUsuarioSmtp(final long id, final String valor) throws Exception {
        return mvc.perform(put("/api/parametro-geral/USUARIOSMTP/modulo/26").contentType(MediaType.APPLICATION_JSON)
            .content("{\"id\":" + id + ",\"modulo\":\"26\",\"parametro\":\"USUARIOSMTP\",\"valor\":\"" + valor + "\"}"));
    }
}
