/*
 * Models a closed date range whose instances come only from of, which rejects missing dates and a
 * start after the end. conflicts then reports whether two ranges share at least one day, checking
 * each range against the other through DateUtils comparisons.
 */
package br.com.ralronex.core.support;

import br.com.ralronex.core.exception.PeriodoInvalidoException;
import br.com.ralronex.core.utils.DateUtils;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Objects;

import lombok.Data;

@Data
public final class Periodo {

  private LocalDate dataInicial;
  private LocalDate dataFinal;

  private Periodo() {
  }

  private Periodo(final LocalDate dataInicial, final LocalDate dataFinal) {
    this.dataInicial = dataInicial;
    this.dataFinal = dataFinal;
  }

  /**
   * The null check runs first so isAfter never receives null; a start equal to the end passes,
   * giving a one-day range.
   */
  public static Periodo of(final LocalDate dataInicial, final LocalDate dataFinal) {
    if (Objects.isNull(dataInicial) || Objects.isNull(dataFinal)) {
      throw new PeriodoInvalidoException("É necessário o período.");
    }

    if (dataInicial.isAfter(dataFinal)) {
      throw new DateTimeException("A data final não pode ser anterior a data inicial.");
    }

    return new Periodo(dataInicial, dataFinal);
  }

  /**
   * True when this starts on or before the other's end and ends on or after its start: days 1–10
   * against 10–20 give 1<=20 and 10>=10, so ranges touching on one day conflict.
   */
  private boolean isDataInicialEnglobada(final Periodo periodo) {
    return DateUtils.isBeforeOrEquals(getDataInicial(), periodo.getDataFinal())
      && DateUtils.isAfterOrEquals(getDataFinal(), periodo.getDataInicial());
  }

  private boolean isDataFinalEnglobada(final Periodo periodo) {
    return DateUtils.isBeforeOrEquals(getDataInicial(), periodo.getDataFinal())
      && DateUtils.isAfterOrEquals(getDataFinal(), periodo.getDataInicial());
  }

  private boolean hasConflicts(final Periodo periodo) {
    return this.isDataInicialEnglobada(periodo)
      || this.isDataFinalEnglobada(periodo);
  }


  /**
   * A null periodo throws NullPointerException when its dates are read.
   */
  public boolean conflicts(final Periodo periodo) {
    return this.hasConflicts(periodo)
      || periodo.hasConflicts(this);
  }
}
