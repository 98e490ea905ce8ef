package br.com.ralronex.core.service.support;

import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.exception.DuplicateRecordException;
import br.com.ralronex.core.exception.EloValidationException;
import br.com.ralronex.core.validation.EloViolation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Métodos para lançar exceptions fora do fluxo principal dos métodos da Service de Domínio.
 */
public final class CrudServiceException {

  private static final Logger LOG = LoggerFactory.getLogger(CrudServiceException.class);

  private CrudServiceException() {
    // Classe utilitária
  }

  /**
   * Lançar as violações geradas durante a validação das entidades para o client
   * 
   * @param listViolations as violações das entidades
   */
  public static void throwExceptionViolations(List<EloViolation> listViolations) {

    // An empty list means a valid entity and nothing is thrown; a null list fails with
    // NullPointerException.
    if (!listViolations.isEmpty()) {
      throw new EloValidationException("Validação", listViolations);
    }
  }

  /**
   * Always throws. The ids in the message are joined with commas, for example ids 3 and 8 give
   * "{3,8}". An empty list gives the singular message with empty braces.
   */
  public static <T extends EloEntity<?>> void throwDuplicateRecordException(List<T> list) {
    StringBuilder builder = new StringBuilder();
    for (T entityDuplicate : list) {
      if (builder.length() > 0) {
        builder.append(',');
      }
      // Each entity must have a non-null id, or this fails before the exception is built.
      builder.append(entityDuplicate.getId().toString());
    }

    String exceptMessage = null;
    if (list.size() > 1) {
      exceptMessage = String.format("Já existem cadastros para esses dados. Ids :{%s}", builder.toString()); // NOSONAR
    } else {
      exceptMessage = String.format("Já existe um cadastro para esses dados. Id :{%s}", builder.toString()); // NOSONAR
    }

    LOG.debug("Registros duplicados:" + list);
    throw new DuplicateRecordException(exceptMessage);
  }
}
