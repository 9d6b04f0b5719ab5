package com.td.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (DESede/ECB/PKCS5Padding) encryption of protocol values: UTF-8 text in, standard
 * Base64 (with padding) out. The key is shared with the server and the merchant app.
 */
public class TDESEncodeUtilsData {
    static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
    /**
     * DESede takes a 24-byte key, and these 24 ASCII bytes are it; the server and the merchant app
     * must hold the same bytes.
     */
    static final byte[] KEY = "hyms-tdes-key-0123456789".getBytes(StandardCharsets.US_ASCII);

    public TDESEncodeUtilsData() {
    }

    /**
     * @return the Base64 ciphertext, or null when the text cannot be encrypted
     */
    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            // A null data also ends here, because the NullPointerException from getBytes is caught
            // above.
            return null;
        }
    }
}
