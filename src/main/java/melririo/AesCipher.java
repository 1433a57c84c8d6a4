package melririo;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored mail password with AES-GCM: Base64 of the 12-byte IV followed by the
 * ciphertext. Neither method throws. The key is the system property melririo.mailKey (16, 24 or
 * 32 characters, the same on every machine sharing the database); without it the program's own
 * key stands, so passwords stored under it still read.
 */
class AesCipher {

    private static final SecretKeySpec KEY = new SecretKeySpec(System.getProperty("melririo.mailKey",
            "MelriRio.mail.key.2024.v1.AES256").getBytes(StandardCharsets.UTF_8), "AES");

    static String encrypt(String plain) {
        if (plain == null || plain.isBlank()) {
            return plain == null ? "" : plain;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array());
        } catch (Exception e) {
            e.printStackTrace();
            return plain;
        }
    }

    /** Text that is not ciphertext of this key (a password stored in plain) comes back as it is. */
    static String decrypt(String cipherText) {
        if (cipherText == null || cipherText.isBlank()) {
            return cipherText == null ? "" : cipherText;
        }
        try {
            byte[] all = Base64.getDecoder().decode(cipherText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, all, 0, 12));
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return cipherText;
        }
    }
}
