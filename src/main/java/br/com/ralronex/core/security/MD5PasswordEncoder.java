/*
 * Adapts EloHashUtils.montarSenha to Spring Security's PasswordEncoder, so stored hashes can be
 * compared at login.
 */
package br.com.ralronex.core.security;

import br.com.ralronex.core.utils.EloHashUtils;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Senhas gravadas como {@link EloHashUtils#montarSenha(String)} as monta (MD5 em hexadecimal).
 */
public class MD5PasswordEncoder implements PasswordEncoder {

    @Override
    public String encode(final CharSequence rawPassword) {
        return EloHashUtils.montarSenha(rawPassword.toString());
    }

    @Override
    public boolean matches(final CharSequence rawPassword, final String encodedPassword) {
        // encode yields lowercase hex, and the case-insensitive comparison also accepts uppercase
        // stored hashes. A null stored value never matches.
        return encodedPassword != null && encode(rawPassword).equalsIgnoreCase(encodedPassword);
    }
}
