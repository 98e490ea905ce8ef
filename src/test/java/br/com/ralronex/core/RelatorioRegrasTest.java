/*
 * Checks report helpers. ReportParam.setMask formats text by type name. ReportViewData builds
 * field columns, per-column totals and a capped field list from the MetaModel of a small row
 * class. The record-limit warning appears only when a list reaches the configured maximum.
 */
package br.com.ralronex.core;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.ralronex.core.metamodel.loader.MetaModelLoader;
import br.com.ralronex.core.web.ui.ReportParam;
import br.com.ralronex.core.web.ui.ReportViewData;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.List;

import lombok.AllArgsConstructor;

import org.junit.jupiter.api.Test;

/**
 * Máscaras, totais por coluna e limite de registros dos relatórios.
 */
class RelatorioRegrasTest {

    @AllArgsConstructor
    static class Lancamento {
        private String descricao;
        private Integer quantidade;
        private BigDecimal valor;
    }

    @Test
    void mascarasPorTipoDeDado() throws Exception {
        // The BigDecimal mask follows the default locale's decimal separator, so the expected text
        // is built with it.
        final char separador = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        assertThat(ReportParam.setMask("LocalDate", "2024-03-15")).isEqualTo("15/03/2024");
        // LocalDateTime drops the time of day and keeps only day/month/year.
        assertThat(ReportParam.setMask("LocalDateTime", "2024-03-15T10:30")).isEqualTo("15/03/2024");
        // Example: 1234.5 becomes two decimals with no thousands grouping, "1234,50" in a comma
        // locale.
        assertThat(ReportParam.setMask("BigDecimal", "1234.5")).isEqualTo("1234" + separador + "50");
        assertThat(ReportParam.setMask("String", "texto")).isEqualTo("texto");
    }

    @Test
    void totaisFicamNaColunaDeCadaCampoSomado() {
        final List<Lancamento> itens = List.of(
            new Lancamento("a", 2, new BigDecimal("1.005")),
            new Lancamento("b", 3, new BigDecimal("2.10")),
            new Lancamento("sem valores", null, null));

        final ReportViewData data = ReportViewData.builder(MetaModelLoader.newMetaModel(Lancamento.class))
            .withHeaderFields("Descrição,Quantidade,Valor")
            .withFields("descricao,quantidade,valor", 10)
            .withItems(itens)
            .withSumFields("quantidade,valor", 10)
            .build();

        // Nulls are skipped when summing. Quantity 2+3 gives 5, and value 1.005+2.10 gives 3.105,
        // shown as 3.11. The unsummed descricao column gets a single space, and the total uses a
        // dot whatever the locale.
        assertThat(data.getSumFieldsValue()).containsExactly(" ", "5", "3.11");
    }

    @Test
    void colunasAlemDoLimiteFicamFora() {
        final ReportViewData data = ReportViewData.builder(MetaModelLoader.newMetaModel(Lancamento.class))
            .withHeaderFields("Descrição,Quantidade")
            .withFields("descricao,quantidade,valor", 2)
            .withItems(List.of())
            .build();

        // A column limit of 2 keeps only the first two of the three listed fields.
        assertThat(data.getFields()).extracting("fieldName").containsExactly("descricao", "quantidade");
    }

    @Test
    void avisoDeLimiteSoQuandoAListaAtingeOMaximo() {
        final ReportParam param = new ReportParam();
        param.setMaxRecord(3);
        // With a maximum of 3, a count of 2 gives no warning and a count of 3 gives the message. A
        // maximum of 0 disables the warning even for 100.
        assertThat(param.getMaxRecordExcedido(2)).isNull();
        assertThat(param.getMaxRecordExcedido(3)).isEqualTo("Excedeu número máximo de registros, listando 3 registros.");
        param.setMaxRecord(0);
        assertThat(param.getMaxRecordExcedido(100)).isNull();
    }
}
