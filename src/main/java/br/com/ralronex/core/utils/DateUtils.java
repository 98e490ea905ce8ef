/*
 * Formats dates as dd/MM/yyyy and offers inclusive before/after comparisons.
 */
package br.com.ralronex.core.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class DateUtils {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one shared instance serves all calls.
     */
    private static final DateTimeFormatter FORMAT_BR = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private DateUtils() {
    }

    /**
     * dd/MM/yyyy; null continua null.
     */
    public static String formatDateBr(final LocalDate date) {
        return date == null ? null : date.format(FORMAT_BR);
    }

    public static boolean isBeforeOrEquals(final LocalDate date, final LocalDate other) {
        // Inclusive: the same day gives true. A null argument throws NullPointerException.
        return !date.isAfter(other);
    }

    public static boolean isAfterOrEquals(final LocalDate date, final LocalDate other) {
        return !date.isBefore(other);
    }
}
