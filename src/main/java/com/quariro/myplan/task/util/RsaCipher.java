/*
 * Encrypts and decrypts byte arrays with RSA and PKCS#1 padding, using one shared public key. The
 * key is built once at class load from the myplan.rsaPublicKey system property or a built-in
 * Base64 X.509 key; a bad key makes class loading fail. Both directions split the input into
 * fixed-size blocks through doCipherInBlocks and concatenate the results.
 */
package com.quariro.myplan.task.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {

    private static Key publicKey;

    static {
        //构建公钥对象
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            String pucKey = System.getProperty("myplan.rsaPublicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCr12u47q69IxgJL8SJ0joMVtINTEReFk396ZCTIKsQYdABlTrs4Wi1EtAjEWzY/iQ5/m9GfqYnC7p4ct/7Rjn6maeV2vh76FZz7vA11PMJk5fOg8yxGvjBa/aMwQzJGlaltDqtNHFcQH8sgl4sFFKmhQqgNVuErYPcwkEnW96WDwIDAQAB");

			//对公钥进行Base64解码得到二进制数组
			byte[] decodePk = Base64.decode(pucKey, Base64.DEFAULT);
			X509EncodedKeySpec spec = new X509EncodedKeySpec(decodePk);
			publicKey = keyFactory.generatePublic(spec);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    // RSA 每次只能处理一个分块，按 blockSize 分段处理后拼接
    private static byte[] doCipherInBlocks(Cipher cipher, byte[] userdata, int blockSize)
        throws BadPaddingException, IllegalBlockSizeException {
        // Each block is a separate doFinal call on the same Cipher, which leaves it ready for the
        // next block. With blockSize 117 and 300 bytes, offsets 0 and 117 each take 117 bytes and
        // offset 234 takes the last 66; the next step gives 300 - 351 < 0, so the loop ends. Empty
        // input returns an empty array.
        int userdataLen = userdata.length;

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int index = 0;

        while (userdataLen - blockSize * index > 0) {

            byte[] data = null;
            if (userdataLen - blockSize * index > blockSize) {
                data = cipher.doFinal(userdata, (blockSize * index), blockSize);
            } else {
                data = cipher.doFinal(userdata, (blockSize * index), userdataLen - blockSize * index);
            }
            outputStream.write(data, 0, data.length);
            index++;
        }

        return outputStream.toByteArray();
    }

    public static byte[] decrypt(byte[] cipherText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        // Each 128-byte ciphertext block is decrypted on its own, matching the per-block output of
        // encrypt.
        return doCipherInBlocks(cipher, cipherText, 128);
    }

    public static byte[] encrypt(byte[] plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // 117 bytes leave room for the 11 bytes of PKCS#1 padding inside a 128-byte block.
        return doCipherInBlocks(cipher, plainText, 117);
    }
}
