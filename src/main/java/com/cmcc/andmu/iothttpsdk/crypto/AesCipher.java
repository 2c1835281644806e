/*
 * Two AES helpers. encryptAes uses the fixed secretKey with AES/ECB/PKCS5Padding and returns
 * uppercase hex through toHexString. encryptWithKey and decryptWithKey derive the key as the MD5
 * digest of a caller string and exchange Base64 text without line breaks through Base64Utils. All
 * three return null when the cipher step fails, and the keyed pair return empty or null input
 * unchanged.
 */
package com.cmcc.andmu.iothttpsdk.crypto;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	/**
	 * 128位AES密钥（占位值）
	 */
	private static final byte[] secretKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * A null str throws NullPointerException, which the catches below do not handle.
	 */
	public static String encryptAes(String str) {
		try {
			SecretKeySpec key = new SecretKeySpec(secretKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] bytes = str.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Padding rounds the output up to whole 16-byte blocks: 5 input bytes give 16, and 16
			// give 32, so the hex string is 32 or 64 characters long.
			byte[] result = cipher.doFinal(bytes);
			return toHexString(result);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 字节数组--16进制字符串
	 */
	public static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			try {
				// Masking maps a negative byte into 0–255 before formatting: -1 becomes 255, then
				// "ff", then "FF". The value 10 becomes "a", is padded to "0a" and is appended as
				// "0A".
				int value = b[i] & 0xFF;
				String hex = Integer.toHexString(value);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				sb.append(hex.toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Description: AES加密
	 */
	public static String encryptWithKey(String str, String key) {
		try {
			if (TextUtils.isEmpty(str)) {
				return str;
			}
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// MD5 always yields 16 bytes, so any key string gives an AES-128 key. key.getBytes()
			// uses the platform default charset, so encryption and decryption match only when both
			// are given the same key string.
			SecretKeySpec skey = new SecretKeySpec(md5.digest(key.getBytes()), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skey);

			byte[] byteEncode = str.getBytes("UTF-8");
			byte[] byteAES = cipher.doFinal(byteEncode);
			return Base64Utils.encodeNoWrap(byteAES);
		} catch (Exception e) {
			com.cmcc.andmu.iothttpsdk.common.Log.e(String.valueOf(e.getMessage()), String.valueOf(e.getCause()));
			return null;
		}
	}

	/**
	 * Description: AES解密
	 */
	public static String decryptWithKey(String str, String key) {
		try {
			if (TextUtils.isEmpty(str)) {
				return str;
			}
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			SecretKeySpec skey = new SecretKeySpec(md5.digest(key.getBytes()), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skey);
			// Malformed Base64 throws IllegalArgumentException here, and a wrong key usually fails
			// the padding check in doFinal; both land in the catch, which returns null.
			byte[] decodedBytes = Base64Utils.decode(str);
			byte[] decrypted = cipher.doFinal(decodedBytes);
			return new String(decrypted);
		} catch (Exception e) {
			com.cmcc.andmu.iothttpsdk.common.Log.e(String.valueOf(e.getMessage()), String.valueOf(e.getCause()));
			return null;
		}
	}
}
