/*
 * Encodes a password by passing it to Cipher.encrypt with the fixed KEY, and checks one by
 * encoding the raw text again and requiring exact string equality with the stored value.
 */
package br.com.ralronex.core.security;

import br.com.ralronex.core.utils.Cipher;

import org.springframework.security.crypto.password.PasswordEncoder;

public class CorePasswordEncoder implements PasswordEncoder {

    private static final String KEY = "";


    @Override
    public String encode(CharSequence rawPassword) {
        return Cipher.encrypt(rawPassword.toString(), KEY);
    }

    @Override
    public boolean matches(CharSequence rawPassword, String encodedPassword) {
        String encrypt = Cipher.encrypt(rawPassword.toString(), KEY);
        return encrypt.equals(encodedPassword);
    }
}
