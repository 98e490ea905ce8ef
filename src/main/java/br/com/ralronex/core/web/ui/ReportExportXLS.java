/*
 * Builds an .xls export of a report and writes it to the HTTP response, and checks whether given
 * bytes hold a workbook with more than one row. build fills an anonymous Spring AbstractXlsView
 * whose buildExcelDocument closes over the report data and the parameters, then renders it at once
 * with an empty model map. Optional text rows come first, then a blank row, the generation line,
 * the column headers and one row per item. Every cell is written as a string.
 */
package br.com.ralronex.core.web.ui;

import br.com.ralronex.core.metamodel.MetaModelField;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.web.servlet.view.document.AbstractXlsView;

/**
 * Classe responsável pela montagem do Layout Excel
 */
public final class ReportExportXLS {

    private ReportExportXLS() {
        // construtor privado
    }


    @SneakyThrows
    public static void build(final ReportViewData reportViewData, final ReportParam param) {
        AbstractXlsView xlsView = new AbstractXlsView() {
            @Override
            @SneakyThrows
            protected void buildExcelDocument(final Map<String, Object> model, final Workbook workbook, final HttpServletRequest request,
                                              final HttpServletResponse response) {
                StringBuilder sb = new StringBuilder();
                sb.append("attachment; filename=\"").append(param.getReportTitle()).append(".xls\"");
                response.setHeader("Content-Disposition", sb.toString());

                Sheet sheet = workbook.createSheet(param.getReportTitle());
                int rowCount = 0;

                if (param.getNomeEntidade() != null) {
                    Row header = sheet.createRow(rowCount++);
                    header.createCell(0).setCellValue(param.getNomeEntidade());
                }

                if (param.getReportTitle() != null) {
                    Row header = sheet.createRow(rowCount++);
                    header.createCell(0).setCellValue(param.getReportTitle());
                }

                if (param.getReportSubTitle() != null) {
                    Row header = sheet.createRow(rowCount++);
                    header.createCell(0).setCellValue(param.getReportSubTitle());
                }

                // The notice appears only once the item count reaches the configured maximum.
                if (param.getMaxRecordExcedido(reportViewData.getItems().size()) != null) {
                    Row header = sheet.createRow(rowCount++);
                    header.createCell(0).setCellValue(param.getMaxRecordExcedido(reportViewData.getItems().size()));
                }

                Row header = sheet.createRow(rowCount++);
                header.createCell(0).setCellValue(" ");
                header = sheet.createRow(rowCount++);
                // The count in this line comes from the item list held by the parameters, not from
                // the report data.
                header.createCell(0).setCellValue(param.horaGeracao());

                header = sheet.createRow(rowCount++);

                // Headers and data share the column index i, so labels line up with values only if
                // both lists are in the same order.
                int i = 0;
                for (String headerGrid : reportViewData.getHeaderFields()) {
                    header.createCell(i++).setCellValue(headerGrid);
                }

                for (Object object : reportViewData.getItems()) {
                    Row row = sheet.createRow(rowCount++);
                    i = 0;
                    for (MetaModelField field : reportViewData.getFields()) {
                        // The field must be declared on the item's own class, not inherited, or
                        // NoSuchFieldException is thrown. A null value leaves an empty cell, and
                        // other values go through setMask by their data type.
                        Field campo = object.getClass().getDeclaredField(field.getFieldName());
                        campo.setAccessible(true);
                        String value = "";
                        if (campo.get(object) != null) {
                            value = ReportParam.setMask(field.getDataType(), campo.get(object).toString());
                        }
                        row.createCell(i++).setCellValue(value);
                    }
                }
            }
        };
        xlsView.render(new HashMap<String, Object>(), param.getRequest(), param.getResponse());
    }

    /**
     * True only if the first sheet's last row index is above zero, so a workbook with a single row
     * at index 0 counts as false; unreadable bytes throw rather than return false. The workbook is
     * closed after the check.
     */
    @SneakyThrows
    public static Boolean isXls(byte[] xls) {
        InputStream is = new ByteArrayInputStream(xls);
        try (Workbook planilha = WorkbookFactory.create(is)) {
            Sheet sheet = planilha.getSheetAt(0);
            int linhas = sheet.getLastRowNum();
            return linhas > 0;
        }
    }
}
