package br.com.ralronex.core.jpa.support;

import org.hibernate.dialect.Dialect;

/**
 * Acesso ao DDL de sequences do dialeto.
 */
public class DialectWrapper {

    private final Dialect dialect;

    public DialectWrapper(final Dialect dialect) {
        this.dialect = dialect;
    }

    /**
     * O comando que cria a sequence, começando em initialValue.
     */
    public String getCreateSequenceStrings(final String sequenceName, final int initialValue, final int incrementSize) {
        // The dialect may return several statements; they are joined into one string, e.g. two
        // commands become "a;b".
        return String.join(";", dialect.getCreateSequenceStrings(sequenceName, initialValue, incrementSize));
    }
}
