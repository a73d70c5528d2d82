/*
 * Loads a base64 PKCS#8 RSA private key. It then decrypts base64 ciphertext one modulus-sized
 * block at a time and decodes the joined plain bytes as UTF-8.
 */
package com.ixdenia.ifox.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the products file: base64 ciphertext made of key-sized RSA/ECB/PKCS1 blocks.
 */
public class RSAUtil {

	public static PrivateKey getPrivateKey(String key) throws Exception {
		byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
	}

	public static String decrypt(String data, RSAPrivateKey privateKey) throws Exception {
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		// The block size is the modulus length in bytes, rounded up. For example, a 2048-bit key
		// gives (2048 + 7) / 8 = 256, and each doFinal call takes one such block.
		int blockSize = (privateKey.getModulus().bitLength() + 7) / 8;
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < bytes.length; offset += blockSize) {
			// The last block takes whatever bytes remain. If that is not a full block, doFinal
			// throws, and the exception reaches the caller.
			out.write(cipher.doFinal(bytes, offset, Math.min(blockSize, bytes.length - offset)));
		}
		// Blocks are joined before decoding, so a character split between two blocks still decodes
		// correctly.
		return new String(out.toByteArray(), "UTF-8");
	}
}
