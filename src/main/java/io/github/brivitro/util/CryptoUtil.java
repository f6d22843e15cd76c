/*
 * Encrypts text with AES in CBC mode with PKCS5 padding under a single key held in a constant.
 * Each call puts a fresh random 16-byte IV before the cipher text and Base64-encodes the whole.
 * decrypt reverses this by splitting off the first 16 bytes as the IV, so it reads back only
 * output shaped like encrypt's. Cipher failures, such as bad padding from corrupted input, surface
 * as IllegalStateException.
 */
package io.github.brivitro.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric AES encryption of text, written as Base64 of the random IV followed by the cipher text.
 * PortalStringEncryptor uses it for properties written as enc:...
 */
public final class CryptoUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private static final SecretKeySpec KEY = new SecretKeySpec(
            "portal.app.secret.key.0000000000".getBytes(StandardCharsets.UTF_8), "AES");

    private CryptoUtil() {
    }

    public static String encrypt(String text) {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on every call means encrypting the same text twice gives different output.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = apply(Cipher.ENCRYPT_MODE, iv, text.getBytes(StandardCharsets.UTF_8));
        // copyOf copies the IV and lengthens the array, leaving room for the cipher text. For
        // example, 5 bytes of text pad to 16, so the result is 32 bytes, or 44 Base64 characters.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(result);
    }

    public static String decrypt(String text) {
        // trim allows surrounding whitespace from property files. Input that decodes to fewer than
        // 16 bytes makes copyOfRange throw IllegalArgumentException.
        byte[] data = Base64.getDecoder().decode(text.trim());
        byte[] plain = apply(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH), Arrays.copyOfRange(data, IV_LENGTH, data.length));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] apply(int mode, byte[] iv, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, KEY, new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
