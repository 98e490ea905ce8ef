package br.com.ralronex.core.utils;

import java.nio.charset.StandardCharsets;

/**
 * Codificação das senhas do arquivo dbconfig: os bytes UTF-8 do texto combinados por XOR com a
 * chave e escritos em hexadecimal. Sem chave, usa-se a chave padrão do arquivo.
 */
public final class Cipher {

    private static final String DEFAULT_KEY = "ralronex";

    private Cipher() {
    }

    public static String encrypt(final String text, final String key) {
        // A null or empty key falls back to the default, since an empty key would make the modulo
        // in xor divide by zero.
        final byte[] bytes = xor(text.getBytes(StandardCharsets.UTF_8), keyOrDefault(key));
        final StringBuilder hex = new StringBuilder();
        for (final byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * Decodifica o que {@link #encrypt(String, String)} gerou com a chave padrão; vazio continua
     * vazio.
     */
    public static String xorDecodeHex(final String hex) {
        if (hex == null || hex.isEmpty()) {
            return hex;
        }
        // An odd trailing character is ignored, and a non-hex pair throws NumberFormatException.
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(xor(bytes, DEFAULT_KEY), StandardCharsets.UTF_8);
    }

    private static String keyOrDefault(final String key) {
        return key == null || key.isEmpty() ? DEFAULT_KEY : key;
    }

    private static byte[] xor(final byte[] data, final String key) {
        final byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        final byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 3-byte key, data index 3 uses key byte 0. Applying the same
            // key twice restores the input.
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }
}
