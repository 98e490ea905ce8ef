/*
 * Registers the inherited FilterJsonResponseAdvice as controller advice here, adding no behavior
 * of its own.
 */
package br.com.ralronex.portalservicos.web.advice;

import br.com.ralronex.core.web.advice.FilterJsonResponseAdvice;

import org.springframework.web.bind.annotation.ControllerAdvice;

@ControllerAdvice
public class DIFilterJsonResponseAdvice extends FilterJsonResponseAdvice {

}
