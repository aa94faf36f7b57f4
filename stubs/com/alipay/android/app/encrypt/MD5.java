// Stand-in for the Alipay SDK's MD5 helper (outside code, not shipped here): the real digest,
// computed by the JDK.
package com.alipay.android.app.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private MD5() {
    }

    /** Lower-case hex of the 32-digit MD5 digest of the bytes. */
    public static String encryptMd5_32_byte(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
