/*
 * Holds a generic start and end pair with an optional comparator; Lombok's @Data supplies
 * accessors, equals, hashCode and toString, and a static helper turns a LocalDate interval into a
 * string one.
 */
package br.com.ralronex.core.support;

import br.com.ralronex.core.utils.DateUtils;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Comparator;

import lombok.Data;

@Data
public final class EloInterval<T> implements Serializable {

  private static final long serialVersionUID = 1L;

  private T inicio;
  private T fim;

  private Comparator<T> comparator;

  public EloInterval() {
  }

  public EloInterval(T inicio, T fim) {
    this.inicio = inicio;
    this.fim = fim;
  }

  public EloInterval(T inicio, T fim, Comparator<T> comparator) {
    this.inicio = inicio;
    this.fim = fim;
    this.comparator = comparator;
  }

  /**
   * TRUE only when both ends are set; an interval with just one end still reports FALSE.
   */
  public Boolean hasValues() {
    if (getInicio() != null && getFim() != null) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  /**
   * Each end goes through DateUtils.formatDateBr; the comparator is not carried over, and a null
   * dataInterval throws NullPointerException.
   */
  public static EloInterval<String> dateToStringInterval(final EloInterval<LocalDate> dataInterval) {
    return new EloInterval<>(DateUtils.formatDateBr(dataInterval.getInicio()),
      DateUtils.formatDateBr(dataInterval.getFim()));
  }

}
