package br.com.ralronex.core.jpa.support;

/**
 * Nomes de tabela e schema no banco a partir dos nomes mapeados.
 */
public interface DBNamingStrategy {

    /**
     * Applied to the mapped table name before it enters sequence SQL.
     */
    String tableName(String name);

    String schemaName(String name);

}
