package br.com.ralronex.core.enumerable.common;

import com.google.common.base.Strings;

import java.util.Objects;

/**
 * Enum para determinar o SIM e NÂO do sistema
 */
public enum SimNao {

    SIM("S", "Sim", Boolean.TRUE),

    NAO("N", "Não", Boolean.FALSE);

    private final String sigla;

    private final String descricao;

    private final Boolean valorBooleano;

    private SimNao(String sigla, String descricao, Boolean valorBooleano) {
        this.sigla = sigla;
        this.descricao = descricao;
        this.valorBooleano = valorBooleano;
    }

    public String getSigla() {
        return sigla;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * A representacao booleana do SIM e NÃO
     * 
     * @return Verdadeiro para SIM e falso para não
     */
    public Boolean toBoolean() {
        return valorBooleano;
    }

    /**
     * Recupera o enum pela sigla
     * 
     * @param sigla S ou N
     * @return O SimNao correspondeten a sigla informada
     */
    public static SimNao fromSigla(String sigla) {
        // fromSigla rejects null, but toBoolean(String, Boolean) catches null and empty before
        // calling it.
        if (Objects.isNull(sigla)) {
            throw new IllegalArgumentException("A sigla não pode ser nula");
        }

        for (SimNao simNao : SimNao.values()) {
            // The match ignores case, so "s" and "n" are accepted.
            if (simNao.getSigla().equalsIgnoreCase(sigla)) {
                return simNao;
            }
        }

        // Any text other than S/N throws, including blanks such as " ". Only null and "" fall back
        // to the default in toBoolean.
        throw new IllegalArgumentException(String.format("Sigla [%s] inválida para Sim / Não", sigla));
    }

    /**
     * Método auxiliar para converter a sigla em booleano ao invés de retornar um enum
     * 
     * @param sigla O valor da sigla
     * @return A representação boleana da sigla com o valor padrão falso para siglas nulas ou vazias
     */
    public static Boolean toBoolean(String sigla) {
        return toBoolean(sigla, Boolean.FALSE);
    }

    /**
     * Método auxiliar para converter a sigla em booleano ao invés de retornar um enum
     * 
     * @param sigla O valor da sigla
     * @param defaultValue Caso a sigla seja nula ou vazia então o defaultValue será retornado
     * @return A representação boleana da sigla com o valor padrão passado via parâmetro
     */
    public static Boolean toBoolean(String sigla, Boolean defaultValue) {
        if (Strings.isNullOrEmpty(sigla)) {
            // The default can be null, and then callers get a null Boolean.
            return defaultValue;
        }

        // A non-empty sigla that is not S or N throws IllegalArgumentException rather than
        // returning the default.
        return fromSigla(sigla).toBoolean();
    }

}
