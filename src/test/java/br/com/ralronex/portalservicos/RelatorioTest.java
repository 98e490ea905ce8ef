/*
 * Downloads the module list as a report in each supported format and checks each file with the
 * same kind of library a reader would use: iText for PDF, POI for the spreadsheet and the core
 * export classes for CSV and TXT checks. relatorio builds the shared request and baixar runs it
 * and returns the bytes. Column sums and an unsupported type are covered separately.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import br.com.ralronex.core.web.ui.ReportExportCSV;
import br.com.ralronex.core.web.ui.ReportExportPDF;
import br.com.ralronex.core.web.ui.ReportExportTXT;
import br.com.ralronex.core.web.ui.ReportExportXLS;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class RelatorioTest extends PortalServicosTestSupport {

    /**
     * Asks for modules with id up to 3, sorted by id, showing the id and descricao columns under
     * the title "Modulos".
     */
    private MockHttpServletRequestBuilder relatorio(final String tipo) {
        return get("/api/modulos/report").param("type", tipo).param("fields", "id,descricao")
            .param("title", "Modulos").param("search", "id=le=3").param("sort", "id");
    }

    /**
     * Fails the test unless the response is 200.
     */
    private byte[] baixar(final String tipo) throws Exception {
        return mvc.perform(relatorio(tipo)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
    }

    @Test
    void exportaOsModulosEmCadaFormato() throws Exception {
        final byte[] pdf = baixar("pdf");
        assertThat(ReportExportPDF.isPdf(pdf)).isTrue();
        // Agenda appears although it is inactive; the report filters only by the search given.
        assertThat(PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1)).contains("Tributos", "Ouvidoria", "Agenda");

        final byte[] csv = baixar("csv");
        assertThat(ReportExportCSV.isCsv(csv, 2)).isTrue();
        // Each row ends with a ";" after its last field.
        assertThat(new String(csv, StandardCharsets.UTF_8)).contains("id;descricao;", "1;Tributos;", "3;Agenda;");
        // Um texto com o separador ou aspas vai entre aspas, sem deslocar as colunas
        mvc.perform(post("/api/modulos").contentType(MediaType.APPLICATION_JSON)
                .content("{\"descricao\":\"Água; \\\"esgoto\\\"\",\"tipoModulo\":\"O\",\"url\":\"/agua\"}"))
            .andExpect(status().isCreated());
        final byte[] csvAgua = mvc.perform(get("/api/modulos/report").param("type", "csv").param("fields", "descricao,url")
                .param("search", "url==/agua")).andReturn().getResponse().getContentAsByteArray();
        // A field holding ";" or quotes is wrapped in quotes with inner quotes doubled: Água;
        // "esgoto" becomes "Água; ""esgoto""".
        assertThat(new String(csvAgua, StandardCharsets.UTF_8)).contains("\n\"Água; \"\"esgoto\"\"\";/agua;\n");

        // Rows follow the id order, so the last row is id 3, whose descricao in column 1 is
        // Agenda.
        final Sheet planilha = WorkbookFactory.create(new ByteArrayInputStream(baixar("xls"))).getSheetAt(0);
        assertThat(planilha.getRow(planilha.getLastRowNum()).getCell(1).getStringCellValue()).isEqualTo("Agenda");

        final byte[] txt = baixar("txt");
        assertThat(ReportExportTXT.isTxt(txt, 4, 40)).isTrue();
        assertThat(ReportExportTXT.isTxt(txt, 5, 40)).isTrue();

        // headerFields replaces the column titles in the HTML header, here "Código" for id.
        final String html = mvc.perform(relatorio("html").param("headerFields", "Código,Descrição"))
            .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        assertThat(html).contains("<th>Código</th>", "<td>Tributos</td>");
    }

    @Test
    void somaAsColunasPedidasETipoDesconhecidoEErro() throws Exception {
        // descricao comes first here, so the sum row has an empty cell followed by the total of
        // id.
        final String html = mvc.perform(get("/api/modulos/report").param("type", "html").param("fields", "descricao,id")
                .param("sumFields", "id").param("search", "id=le=3"))
            .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // Whitespace is removed so markup layout does not matter; the ids 1, 2 and 3 add up to 6.
        assertThat(html.replaceAll("\\s+", "")).contains("<tr><td></td><td>6</td></tr>");

        // "doc" is not a supported type, so the answer is an error message listing the available
        // ones.
        mvc.perform(relatorio("doc"))
            .andExpect(jsonPath("$.message").value("Apenas os tipos (XLS, CSV, TXT, PDF e HTML) estão disponíveis para exportação!"));
    }
}
