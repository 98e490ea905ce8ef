package br.com.ralronex.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes das senhas e códigos de acesso.
 */
public final class EloHashUtils {

    private EloHashUtils() {
    }

    /**
     * MD5 do texto em UTF-8, em hexadecimal minúsculo (32 caracteres).
     */
    public static String hashMD5(final String value) throws NoSuchAlgorithmException {
        final byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
        final StringBuilder hex = new StringBuilder();
        for (final byte b : digest) {
            // %02x keeps leading zeros, so byte 0x05 gives "05" and the result is always 32
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * A senha como é gravada: o MD5 da senha informada.
     */
    public static String montarSenha(final String senha) {
        try {
            return hashMD5(senha);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
