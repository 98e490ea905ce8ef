package br.com.ralronex.core.security;

import java.util.Set;

public interface AppSecurityService {

    /**
     * Este método deve retornar todas as regras de segurança que a aplicação possui
     */
    Set<String> getAllAuthorities();

}
