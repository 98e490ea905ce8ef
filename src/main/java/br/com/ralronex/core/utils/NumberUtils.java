/*
 * Rounds BigDecimal values to a given scale, two decimals by default.
 */
package br.com.ralronex.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtils {

    private static final int DEFAULT_SCALE = 2;

    private NumberUtils() {
    }

    /**
     * Duas casas decimais, arredondando a metade para cima.
     */
    public static BigDecimal formatBigDecimal(final BigDecimal value) {
        return formatBigDecimal(value, DEFAULT_SCALE);
    }

    public static BigDecimal formatBigDecimal(final BigDecimal value, final int scale) {
        // HALF_UP turns 2.345 into 2.35 and 2.344 into 2.34. setScale also pads, so 5 becomes
        // 5.00, and a null value throws NullPointerException.
        return value.setScale(scale, RoundingMode.HALF_UP);
    }
}
