/*
 * Carries the options for one report export together with the servlet request and response it is
 * written to, and supplies two messages and a value formatter used by the exporters. Most members
 * are plain getters and setters. getMaxRecordExcedido and horaGeracao build text from the row
 * limit and the item list, and setMask reformats a raw value by its data type name.
 */
package br.com.ralronex.core.web.ui;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportParam {

    //Font Size
    public static final int FONT_6 = 6;
    public static final int FONT_8 = 8;
    public static final int FONT_10 = 10;
    public static final int FONT_12 = 12;

    private String reportType;
    private Class<?> clazzDTO;
    private String headerFields;
    private String fields;
    private String sumFields;

    private float[] widthsFieldsPerc;
    private int[] widthsFieldsTab;

    private float fontSize;

    private List<?> items;

    private String nomeEntidade;
    private String reportTitle;
    private String reportSubTitle;

    /**
     * Row limit; zero or a negative value turns off the notice from getMaxRecordExcedido.
     */
    private int maxRecord;

    private HttpServletRequest request;

    private HttpServletResponse response;


    /**
     * Returns a notice when the limit is positive and the list has reached it, otherwise null.
     * With maxRecord 100, a size of 100 or 150 yields the notice and a size of 99 does not.
     */
    public String getMaxRecordExcedido(int listSize) {
        if (maxRecord > 0 && maxRecord <= listSize) {
            return String.format("Excedeu número máximo de registros, listando %d registros.", listSize);
        }
        return null;
    }

    /**
     * Only the exact names LocalDate, LocalDateTime and BigDecimal are reformatted; any other type
     * name, or a blank value, comes back unchanged, and a value that does not parse throws. Dates
     * are read as yyyy-MM-dd from the start of the text and written as dd/MM/yyyy, so for
     * LocalDateTime text the time after the date is dropped.
     */
    public static String setMask(String dataType, String value) throws ParseException {
        if (!"".equals(value.trim()) && "LocalDate".equals(dataType)) {
            SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            return formatDate.format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(value));
        } else if (!"".equals(value.trim()) && "LocalDateTime".equals(dataType)) {
            SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            return formatDate.format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(value));
        } else if (!"".equals(value.trim()) && "BigDecimal".equals(dataType)) {
            // Two fixed decimals with half-even rounding and the default locale's separator: 7
            // becomes 7.00 and 3.456 becomes 3.46 where the separator is a dot.
            DecimalFormat formatValor = new DecimalFormat("0.00");
            return formatValor.format(new BigDecimal(value));
        }
        return value;
    }


    /**
     * Stamps the current local time as dd/MM/yyyy HH:mm together with the size of items, which
     * must be set before this call.
     */
    public String horaGeracao() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
        return String.format("Gerado em: %s com %d registros.", LocalDateTime.now().format(formatter), items.size());

    }

    public Class<?> getClazzDTO() {
        return clazzDTO;
    }

    public void setClazzDTO(Class<?> clazzDTO) {
        this.clazzDTO = clazzDTO;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public float[] getWidthsFieldsPerc() {
        return widthsFieldsPerc;
    }

    public void setWidthsFieldsPerc(float[] widthsFieldsPerc) {
        this.widthsFieldsPerc = widthsFieldsPerc;
    }

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    public int[] getWidthsFieldsTab() {
        return widthsFieldsTab;
    }

    public void setWidthsFieldsTab(int[] widthsFieldsTab) {
        this.widthsFieldsTab = widthsFieldsTab;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public String getReportSubTitle() {
        return reportSubTitle;
    }

    public void setReportSubTitle(String reportSubTitle) {
        this.reportSubTitle = reportSubTitle;
    }

    public int getMaxRecord() {
        return maxRecord;
    }

    public void setMaxRecord(int maxRecord) {
        this.maxRecord = maxRecord;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public void setNomeEntidade(String nomeEntidade) {
        this.nomeEntidade = nomeEntidade;
    }

    public String getSumFields() {
        return sumFields;
    }

    public void setSumFields(String sumFields) {
        this.sumFields = sumFields;
    }

    public String getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(String headerFields) {
        this.headerFields = headerFields;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
