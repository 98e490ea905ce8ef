/*
 * Contract for returning, on request, a list of validation group classes.
 */
package br.com.ralronex.core.support;

import java.util.List;

public interface PessoaValidationGroupsQuery {

  List<Class<?>> queryValidationsGroup();
}
