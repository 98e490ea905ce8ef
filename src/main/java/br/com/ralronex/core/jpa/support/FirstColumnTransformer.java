package br.com.ralronex.core.jpa.support;

import org.hibernate.transform.BasicTransformerAdapter;

/**
 * Cada linha do resultado vira o valor da sua primeira coluna.
 */
public class FirstColumnTransformer extends BasicTransformerAdapter {

    private static final long serialVersionUID = 1L;

    @Override
    public Object transformTuple(final Object[] tuple, final String[] aliases) {
        // The remaining columns and the aliases are ignored. An empty tuple throws
        // ArrayIndexOutOfBoundsException.
        return tuple[0];
    }
}
