/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex text. If the
 * digest or the encoding is unavailable, it prints the stack trace and returns the decimal string
 * of the string's hashCode instead.
 */
package com.quariro.myplan.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils{

    public static String md5(final String s) {
        byte[] dest = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            dest = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return String.valueOf(s.hashCode());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return String.valueOf(s.hashCode());
        }
        //字节数组转换为 十六进制 数
        StringBuilder sb = new StringBuilder(2 * dest.length);
        for (byte b : dest) {
            // Masking with 0xff turns the signed byte into 0..255, and values below 16 get a
            // leading zero so each byte gives exactly two digits; byte 0x0a becomes "0a".
            if ((b & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 0xff));
        }
        String md5 = sb.toString();
        return md5;
    }

}
