package br.com.ralronex.core.exception;

import br.com.ralronex.core.validation.EloViolation;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exceção de validação da aplicação
 */
public class EloValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Set<EloViolation> violations;

    /**
     * @param message A mensagem padrão
     * @param violations As violações encontradas durante o processamento
     */
    public EloValidationException(String message, List<EloViolation> violations) {
        super(message);
        // The violations are copied into a HashSet: duplicates under EloViolation.equals collapse
        // and the order is lost. A null list throws NullPointerException.
        this.violations = new HashSet<>(violations);
    }

    /**
     * @param message A mensagem padrão
     */
    public EloValidationException(String message) {
        // A message-only exception carries an empty violation set, never null.
        this(message, Collections.emptyList());
    }

    public Set<EloViolation> getViolations() {
        return violations;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Uses CRLF line breaks and the Set's own toString for the violations.
        builder.append(getMessage()).append("\r\n");
        builder.append("Violations:").append("\r\n");
        builder.append(this.violations);
        return builder.toString();
    }
    
    /**
     * Realiza o check de violações para uma coleção
     * 
     * @param message A mensagem caso uma violação seja encontrada
     * @param violations As violações da validação
     */
    public static void checkViolations(String message, List<EloViolation> violations) {
        // Returns quietly on an empty list; a null list throws NullPointerException here.
        if (violations.isEmpty()) {
            return;
        }
        
        throw new EloValidationException(message, violations);
    }
}
