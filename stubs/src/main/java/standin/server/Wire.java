/*
 * Stand-in for MyPlan's backend: the server side of the app's wire protocol. RSA-1024 (the
 * server's own key pair) opens login and registration bodies, seals the answers that the app opens
 * with RsaCipher and the per-session key sent in "X-key"; the session key then drives the body
 * codec (AES/CBC/PKCS5Padding, AES key = first 16 bytes of SHA-256(key), random IV in front) and
 * the HMAC-SHA256 request signature, the same scheme as the app's utils.Codec, written here on
 * its own (the app's Codec keeps its key in global static state).
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Wire {

    /** The key the app signs with while it holds no session key (utils.Codec.APP_SIGN_KEY). */
    static final String APP_SIGN_KEY = "myplan-app";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final KeyPair keyPair;

    Wire() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, RANDOM);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the X.509 public key, the form the app reads from "myplan.rsaPublicKey". */
    String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Opens a body the app sealed with the public key (117-byte chunks, 128-byte blocks). */
    byte[] rsaOpen(byte[] sealed) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        return inChunks(cipher, sealed, 128);
    }

    /** Seals with the private key in 117-byte chunks, the form the app's RsaCipher.decrypt opens. */
    byte[] rsaSeal(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPrivate());
            return inChunks(cipher, plain, 117);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the cipher over each chunk of the given size and joins the results, as RsaCipher does. */
    private static byte[] inChunks(Cipher cipher, byte[] data, int size) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += size) {
            byte[] block = cipher.doFinal(data, i, Math.min(size, data.length - i));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }

    /** The "X-key" value for a session key: the app's RsaCipher.decrypt(Base64 decode) yields it. */
    String sealKey(byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPrivate());
            return Base64.getEncoder().encodeToString(cipher.doFinal(key));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] newKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    static byte[] encode(byte[] key, byte[] data) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] decode(byte[] key, byte[] data) throws GeneralSecurityException {
        if (data.length < 32) {
            throw new GeneralSecurityException("body too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    /**
     * Lowercase hex HMAC-SHA256 over appVersion, platform, imsi, sid, udid, body bytes and
     * timestamp, each joined by '\n' (null as ""), keyed with the session key or APP_SIGN_KEY.
     */
    static String sign(byte[] key, String appVersion, String platform, String imsi, String sid,
                       String udid, byte[] body, String timestamp) {
        try {
            byte[] signKey = key != null && key.length > 0 ? key : APP_SIGN_KEY.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            mac.update((text(appVersion) + "\n" + text(platform) + "\n" + text(imsi) + "\n"
                    + text(sid) + "\n" + text(udid) + "\n").getBytes(StandardCharsets.UTF_8));
            mac.update(body);
            mac.update(("\n" + text(timestamp)).getBytes(StandardCharsets.UTF_8));
            return hex(mac.doFinal());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256Hex(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hmacHex(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static SecretKeySpec aesKey(byte[] key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
