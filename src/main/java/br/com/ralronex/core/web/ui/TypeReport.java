/*
 * Lists the export formats and maps a name to one of them, ignoring case, so xls and Xls both give
 * XLS. A null or unknown name throws IllegalArgumentException.
 */
package br.com.ralronex.core.web.ui;

/**
 * Enum para os tipos de exportações disponíveis
 */
public enum TypeReport {
    PDF, CSV, XLS, TXT, HTML;

    public static TypeReport fromString(final String type) {
        for (TypeReport reportType : TypeReport.values()) {
            if (reportType.toString().equalsIgnoreCase(type)) {
                return reportType;
            }
        }
        throw new IllegalArgumentException("Apenas os tipos (XLS, CSV, TXT, PDF e HTML) estão disponíveis para exportação!");
    }
}
