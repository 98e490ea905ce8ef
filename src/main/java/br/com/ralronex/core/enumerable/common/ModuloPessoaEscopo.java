package br.com.ralronex.core.enumerable.common;

/**
 * Escopo das pessoas com que um módulo trabalha.
 */
public enum ModuloPessoaEscopo {
    /**
     * The constants carry no value of their own. Renaming or reordering them changes name() and
     * ordinal().
     */
    UNDEFINED,
    PESSOAL,
    FORNECEDOR,
    PROTOCOLO,
    CONTRIBUINTE
}
