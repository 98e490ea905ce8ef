package br.com.ralronex.core.security;

import br.com.ralronex.core.utils.Cipher;

import org.springframework.security.crypto.password.PasswordEncoder;

public class CorePasswordEncoder implements PasswordEncoder {

    private static final String KEY = "";


    @Override
    public String encode(CharSequence charSequence) {
        return Cipher.encrypt(charSequence.toString(), KEY);
    }

    @Override
    public boolean matches(CharSequence charSequence, String s) {
        String encrypt = Cipher.encrypt(charSequence.toString(), KEY);
        return encrypt.equals(s);
    }
}
