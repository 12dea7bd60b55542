/*
 * Turns a text into Base64 of a fresh 12-byte IV followed by the GCM output, and turns such Base64
 * back into text. encrypt and decrypt both get their Cipher from the private cipher factory. Both
 * sides therefore derive the key the same way and must be given the same key string.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a 256-bit key taken from the SHA-256 of the key string. The Base64 text holds the
 * random IV followed by the ciphertext, so a wrong key or damaged text fails to decrypt.
 */
public final class AesHelper {

    /**
     * The IV is written at the front of every output and read back from there by decrypt, so
     * changing this length breaks every text made before.
     */
    private static final int IV_LENGTH = 12;

    private AesHelper() {
    }

    public static String encrypt(String key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on every call makes the same text under the same key encrypt differently
        // each time, as GCM needs unique IVs per key.
        new SecureRandom().nextBytes(iv);
        // With a 128-bit tag, GCM appends 16 bytes, so 5 UTF-8 bytes seal to 21 and out is 12 + 21
        // = 33 bytes, which gives 44 Base64 characters.
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        // NO_WRAP keeps the whole result on one line.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws GeneralSecurityException {
        byte[] in = Base64.decode(text, Base64.DEFAULT);
        byte[] iv = Arrays.copyOfRange(in, 0, IV_LENGTH);
        // doFinal checks the tag before returning any plaintext, so a wrong key or a changed byte
        // throws AEADBadTagException instead of giving garbage.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        // Hashing gives exactly 32 bytes for any key string, so AES-256 is always selected; the
        // hash is recomputed on every call.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
