/*
 * Enumerates the relation kinds, NONE included, a meta-model member may declare.
 */
package br.com.ralronex.core.metamodel;

public enum MetaModelRelation {
  NONE,
  EMBEDDED,
  ONE_TO_MANY,
  MANY_TO_ONE,
  ONE_TO_ONE
}
