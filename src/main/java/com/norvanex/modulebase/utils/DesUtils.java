package com.norvanex.modulebase.utils;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) of text with a key made from a string: the key is the first 8 bytes
 * of the string's UTF-8, padded with zeros when it is shorter. Cipher text is written as
 * lower-case hex. Saved passwords use the key "MKWVL" + id + "moujiji".
 */
public class DesUtils {

    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    public DesUtils(String strKey) throws Exception {
        Key key = getKey(strKey.getBytes(StandardCharsets.UTF_8));
        encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    private static Key getKey(byte[] keyBytes) {
        byte[] key = new byte[8];
        System.arraycopy(keyBytes, 0, key, 0, Math.min(keyBytes.length, key.length));
        return new SecretKeySpec(key, "DES");
    }

    public String encrypt(String text) throws Exception {
        byte[] bytes = encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Reverses encrypt. Text that is not hex, or was made with another key, throws.
     */
    public String decrypt(String hex) throws Exception {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("not hex of whole bytes");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex.charAt(2 * i) + hex.charAt(2 * i + 1));
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return new String(decryptCipher.doFinal(bytes), StandardCharsets.UTF_8);
    }
}
