/*
 * Exercises JsonUpdatePartialApplier, which applies replace, add and remove operations addressed
 * by slash paths to an entity, guided by that entity's MetaModel. String values are converted to
 * the field's type, and nested segments reach embedded objects. List items are picked by their id,
 * not by position, and an unknown id raises IllegalArgumentException. Add appends a JSON object to
 * a list, while remove either drops a list item or nulls a field.
 */
package br.com.ralronex.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import br.com.ralronex.core.config.MappingConverters;
import br.com.ralronex.core.json.update.JsonUpdatePartial;
import br.com.ralronex.core.json.update.JsonUpdatePartialApplier;
import br.com.ralronex.core.metamodel.MetaModel;
import br.com.ralronex.core.metamodel.loader.MetaModelLoader;
import br.com.ralronex.portalservicos.domain.AcessoWeb;
import br.com.ralronex.portalservicos.domain.AcessoWebModulo;
import br.com.ralronex.portalservicos.domain.AcessoWebModuloSeletor;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * As regras do JSON patch sobre o metamodelo das entidades.
 */
class JsonUpdatePartialApplierTest {

    /**
     * Uses the application's ObjectMapper configuration, so text like "1980-05-10" converts to
     * LocalDate.
     */
    private final JsonUpdatePartialApplier applier = new JsonUpdatePartialApplier()
        .withObjectMapper(MappingConverters.configureObjectMapper(new ObjectMapper()));

    private final MetaModel metaModelModulo = MetaModelLoader.newMetaModel(AcessoWebModulo.class);

    private AcessoWebModulo modulo;

    @BeforeEach
    void montarModulo() {
        modulo = new AcessoWebModulo();
        modulo.setId(1L);
        modulo.setUrl("/tributos");
        // A mutable list is required because add and remove change it in place. Each test starts
        // with selectors id 1 "debitos" and id 2 "cadastro".
        modulo.setSeletores(new ArrayList<>(List.of(seletor(1L, "debitos"), seletor(2L, "cadastro"))));
    }

    private AcessoWebModuloSeletor seletor(final Long id, final String rota) {
        final AcessoWebModuloSeletor seletor = new AcessoWebModuloSeletor();
        seletor.setId(id);
        // Relies on a new selector already holding a non-null embedded seletor object.
        seletor.getSeletor().setRota(rota);
        return seletor;
    }

    @Test
    void replaceConverteOValorParaOTipoDoCampo() {
        final AcessoWeb acessoWeb = new AcessoWeb();
        applier.apply(acessoWeb, MetaModelLoader.newMetaModel(AcessoWeb.class), List.of(
            JsonUpdatePartial.replace("/nome", "Maria"),
            JsonUpdatePartial.replace("/dataNascimento", "1980-05-10"),
            JsonUpdatePartial.replace("/contato/email", "maria@localhost")));

        assertThat(acessoWeb.getNome()).isEqualTo("Maria");
        assertThat(acessoWeb.getDataNascimento()).isEqualTo(LocalDate.of(1980, 5, 10));
        assertThat(acessoWeb.getContato().getEmail()).isEqualTo("maria@localhost");
    }

    @Test
    void itemDeListaEEncontradoPeloId() {
        // The segment "2" means the item whose id is 2, which sits at index 1. As an index it
        // would be out of range for this two-item list.
        applier.apply(modulo, metaModelModulo, List.of(JsonUpdatePartial.replace("/seletores/2/seletor/ativo", "true")));

        assertThat(modulo.getSeletores().get(1).getSeletor().getAtivo()).isTrue();
        // Item 1 stays false, so only the addressed item changed, and a new seletor's ativo starts
        // false.
        assertThat(modulo.getSeletores().get(0).getSeletor().getAtivo()).isFalse();

        // Id 9 matches no item, so the path is rejected instead of silently ignored.
        assertThatThrownBy(() -> applier.apply(modulo, metaModelModulo,
            List.of(JsonUpdatePartial.replace("/seletores/9/seletor/ativo", "true"))))
            .isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void addAcrescentaNaListaERemoveTiraDaListaOuAnulaOCampo() {
        // Operations run in order. Adding id 3 gives [debitos, cadastro, novo]. Removing
        // /seletores/1 drops the item with id 1, giving [cadastro, novo]. Removing /url sets that
        // field to null.
        applier.apply(modulo, metaModelModulo, List.of(
            JsonUpdatePartial.add("/seletores", "{\"id\":3,\"seletor\":{\"rota\":\"novo\"}}"),
            JsonUpdatePartial.remove("/seletores/1", null),
            JsonUpdatePartial.remove("/url", null)));

        assertThat(modulo.getSeletores()).extracting(seletor -> seletor.getSeletor().getRota())
            .containsExactly("cadastro", "novo");
        assertThat(modulo.getUrl()).isNull();
    }
}
