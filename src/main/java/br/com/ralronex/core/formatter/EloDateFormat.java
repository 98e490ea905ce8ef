package br.com.ralronex.core.formatter;

import java.text.SimpleDateFormat;

/**
 * Formato das datas java.util.Date no JSON: ISO 8601 com milissegundos e fuso.
 */
public class EloDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    public EloDateFormat() {
        super("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        // Not lenient, so a date such as month 13 fails to parse instead of rolling over.
        setLenient(false);
    }
}
