/*
 * Read-only REST access to entities, plus two views of the principal entity supplied by
 * EntidadeService: its record, and its crest image converted to JPEG. Both return 204 No Content
 * when there is no principal entity. The image endpoint also returns 204 when the crest bytes are
 * null.
 */
package br.com.ralronex.portalservicos.web.rest;

import br.com.ralronex.core.resource.support.ReadOnlyResource;
import br.com.ralronex.portalservicos.domain.Entidade;
import br.com.ralronex.portalservicos.service.EntidadeService;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Objects;
import java.util.Optional;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.apache.tomcat.util.http.fileupload.ByteArrayOutputStream;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/entidades")
public class EntidadeResource extends ReadOnlyResource<Entidade, Long> {

    /**
     * The inherited service is cast here, so every call fails with ClassCastException unless the
     * bean behind getService is an EntidadeService.
     */
    private EntidadeService getEntidadeService() {
        return (EntidadeService) getService();
    }
    
	@SneakyThrows
    @RequestMapping(method = RequestMethod.GET, value = "/principal/brasao", produces = MediaType.IMAGE_JPEG_VALUE)
    public ResponseEntity<byte[]> getBrasaoPrincipal() {
        Optional<Entidade> entidadePrincipal = getEntidadeService().getEntidadePrincipal();
        if (entidadePrincipal.isPresent() && Objects.nonNull(entidadePrincipal.get().getBrasao())) {
            // ImageIO.read decodes any format that has a registered reader. @SneakyThrows lets its
            // IOException escape without a throws clause.
            BufferedImage bufferedImage = ImageIO.read(new ByteArrayInputStream(entidadePrincipal.get().getBrasao()));
            // JPEG has no alpha channel: the image is drawn on white RGB first, as no JPEG writer takes alpha.
            BufferedImage rgb = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            // Passing Color.WHITE as background fills transparent pixels with white. For example,
            // a PNG crest with a transparent border comes out on a white field.
            rgb.createGraphics().drawImage(bufferedImage, 0, 0, Color.WHITE, null);
            ByteArrayOutputStream outputJpg = new ByteArrayOutputStream();
            // The JPEG bytes are buffered in memory and sent whole as the response body.
            ImageIO.write(rgb, "jpg", outputJpg);
            return ResponseEntity.ok(outputJpg.toByteArray());
        }
        return ResponseEntity.noContent().build();
    }
    
    @RequestMapping(method = RequestMethod.GET, value = "/principal/entidade")
    public ResponseEntity<Entidade> getEntidadePrincipal() {
        // An empty Optional maps to 204 rather than 404.
        Optional<Entidade> entidadePrincipal = getEntidadeService().getEntidadePrincipal();
        if (entidadePrincipal.isPresent()) {
            return ResponseEntity.ok(entidadePrincipal.get());
        }
        return ResponseEntity.noContent().build();
    }

}
