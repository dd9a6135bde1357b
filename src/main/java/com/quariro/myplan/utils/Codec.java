package com.quariro.myplan.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body codec and request signature, keyed with the bytes the server hands out in "X-key" (after
 * RsaCipher has opened them). Plain Java only, so the server side can call the same methods.
 * <p>
 * encode: AES/CBC/PKCS5Padding, AES key = first 16 bytes of SHA-256(key bytes), a random 16-byte
 * IV, output = IV followed by the ciphertext. decode reverses it; input it cannot decode (no key,
 * too short, bad padding) is returned unchanged.
 * <p>
 * signToString: lowercase hex HMAC-SHA256 over
 * appVersion "\n" platform "\n" imsi "\n" sid "\n" udid "\n" body-bytes "\n" timestamp
 * (UTF-8, null as ""), keyed with the key bytes last given to set_key, or with the UTF-8 bytes of
 * APP_SIGN_KEY while no key has been set.
 * <p>
 * The app uses the one-argument forms with the key kept here; the forms taking the key bytes first
 * do the same with the given key and keep no state, so a server in the same process can use them
 * without touching the app's key.
 */
public class Codec {

    /**
     * Used as the signing key only while no key, or an empty key, has been set.
     */
    public static final String APP_SIGN_KEY = "myplan-app";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Static, so the whole process shares one key. set_key keeps the array it is given, so later
     * changes to that array change the key.
     */
    private static byte[] key;

    public static void set_key(byte[] keyBytes) {
        key = keyBytes;
    }

    public static byte[] encode(byte[] data) {
        return encode(key, data);
    }

    public static byte[] encode(byte[] keyBytes, byte[] data) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on every call means the same body encodes differently each time. decode
            // reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(keyBytes), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (Exception e) {
            // Unlike decode, a failure here throws. That includes having no key, since SHA-256 of
            // null fails.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decode(byte[] data) {
        return decode(key, data);
    }

    public static byte[] decode(byte[] keyBytes, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV. Input shorter than that throws and falls to the
            // catch.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(keyBytes), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            e.printStackTrace();
            // The same array is returned, so a failed decode looks to the caller like raw input.
            return data;
        }
    }

    public static String signToString(String appVersion, String platform, String imsi, String sid,
                                      String udid, byte[] body, Long timestamp) {
        return signToString(key, appVersion, platform, imsi, sid, udid, body, timestamp);
    }

    public static String signToString(byte[] keyBytes, String appVersion, String platform, String imsi,
                                      String sid, String udid, byte[] body, Long timestamp) {
        try {
            // An empty key is treated as no key; both fall back to APP_SIGN_KEY.
            byte[] signKey = (keyBytes != null && keyBytes.length > 0) ? keyBytes : APP_SIGN_KEY.getBytes(UTF8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            // The field order and the "\n" separators must match the server byte for byte, or
            // every signature differs.
            mac.update((text(appVersion) + "\n" + text(platform) + "\n" + text(imsi) + "\n"
                    + text(sid) + "\n" + text(udid) + "\n").getBytes(UTF8));
            // A null body adds nothing, so it signs the same as an empty body.
            if (body != null) {
                mac.update(body);
            }
            // The timestamp follows the body after one more newline, and null gives an empty last
            // field.
            mac.update(("\n" + (timestamp == null ? "" : String.valueOf(timestamp))).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal()) {
                // Two lowercase hex digits per byte, so the 32-byte HMAC gives 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec aesKey(byte[] keyBytes) throws Exception {
        // SHA-256 cut to 16 bytes, so a key of any length yields an AES-128 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyBytes);
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
