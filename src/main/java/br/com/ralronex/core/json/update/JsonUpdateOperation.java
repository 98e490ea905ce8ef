package br.com.ralronex.core.json.update;

/**
 * Valores possíveis de operações a serem efetuadas na atualização do objeto
 */
public enum JsonUpdateOperation {
    /**
     * Representa a inclusão de um item no sub-objeto
     */
    ADD,

    /**
     * Representa a atualização de um item no sub-objeto
     */
    REPLACE,

    /**
     * Representa a remoção de um item no sub-objeto
     */
    REMOVE;
}
