/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. Both the key and the
 * IV are the MD5 digest of the same fixed string, so decrypt exactly reverses encrypt. Any failure
 * propagates through sneakyThrow as the original exception, unwrapped; for example, corrupted
 * input raises a bad-padding error.
 */
package com.lanbevia.runaengine.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BDBResCryptor {
	private static final String scLockKey = "RESOURCE_KEY_PLACEHOLDER";

	public static byte[] encrypt(byte[] data) {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			MessageDigest md = MessageDigest.getInstance("MD5");
			// MD5 yields 16 bytes, which gives an AES-128 key. Both methods derive the IV in the
			// same way, so it matches between encryption and decryption.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md
					.digest(scLockKey.getBytes("UTF8")), "AES"),
					new IvParameterSpec(md.digest(scLockKey.getBytes("UTF8"))));

			// Encrypt
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw BDBResCryptor.<RuntimeException>sneakyThrow(e);
		}
	}

	public static byte[] decrypt(byte[] data) {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			MessageDigest md = MessageDigest.getInstance("MD5");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md
					.digest(scLockKey.getBytes("UTF8")), "AES"),
					new IvParameterSpec(md.digest(scLockKey.getBytes("UTF8"))));

			// decrypt
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw BDBResCryptor.<RuntimeException>sneakyThrow(e);
		}
	}

	// Rethrows the original exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
