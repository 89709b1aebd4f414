/*
 * Computes MD5 digests of strings, byte ranges or streams with java.security.MessageDigest and
 * renders them as lowercase hex. The string and whole-array overloads narrow to the byte-range
 * overload, and md5 chains digest with toHexString.
 */
package com.velrerel.carwash.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    private final static int BUFFER_SIZE = 8192;

    public static byte[] digest(String plainText)
            throws NoSuchAlgorithmException {
        // getBytes() with no argument uses the platform default charset, so non-ASCII text can
        // hash differently across devices; the encoding overload pins the charset.
        return digest(plainText.getBytes());
    }

    public static byte[] digest(String plainText, String encoding)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return digest(plainText.getBytes(encoding));
    }

    public static byte[] digest(byte[] plainText) throws NoSuchAlgorithmException {
        return digest(plainText, 0, plainText.length);
    }

    public static byte[] digest(byte[] plainText, int pos, int len)
            throws NoSuchAlgorithmException {
        // A fresh MessageDigest is taken on each call, so calls share no state.
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(plainText, pos, len);
        return messageDigest.digest();
    }

    public static byte[] digest(InputStream is)
            throws NoSuchAlgorithmException, IOException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] buff = new byte[BUFFER_SIZE];
        int sz;
        // Reads until read returns -1 at the end of the stream; the stream is left open for the
        // caller to close.
        while ((sz = is.read(buff)) > 0) {
            messageDigest.update(buff, 0, sz);
        }
        return messageDigest.digest();
    }

    public static String toHexString(byte[] hash) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < hash.length; ++i) {
            int digit = hash[i] & 0xFF;
            // Values below 0x10 are padded to two digits: byte 0x0A gives "0a" and byte -1 masks
            // to 255 and gives "ff", so 16 digest bytes become 32 characters.
            if (digit < 0x10)
                sb.append("0").append(Integer.toHexString(digit));
            else
                sb.append(Integer.toHexString(digit));
        }

        return sb.toString();
    }

    /**
     * 计算摘要并转为十六进制字符串
     */
    public static String md5(String plainText) throws NoSuchAlgorithmException {

        return toHexString(digest(plainText));
    }
}
