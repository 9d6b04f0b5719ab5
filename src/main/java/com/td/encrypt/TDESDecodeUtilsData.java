package com.td.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reverse of {@link TDESEncodeUtilsData}: standard Base64 ciphertext in, UTF-8 text out.
 */
public class TDESDecodeUtilsData {

    public TDESDecodeUtilsData() {
    }

    /**
     * @throws Exception when the text is not a ciphertext of this key (callers then keep it as is)
     */
    public static String decrypt(String data) throws Exception {
        // Input that is not Base64, or whose bytes are not a multiple of 8 or end in bad padding,
        // throws here instead of giving text.
        Cipher cipher = Cipher.getInstance(TDESEncodeUtilsData.ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TDESEncodeUtilsData.KEY, "DESede"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
