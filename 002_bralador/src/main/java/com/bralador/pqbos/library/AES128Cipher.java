package com.bralador.pqbos.library;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS5 padding) of UTF-8 text, written as Base64 on one line. The key, also
 * used as the IV, is the 16-character secret shared with the server that reads the text; it comes
 * from the project settings. Without it every call fails with InvalidKeyException.
 */
public class AES128Cipher {
	public static String s_strSecretKey = "";

	public static String AES_Encrypt(String strText) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		byte[] abText = getCipher(Cipher.ENCRYPT_MODE).doFinal(strText.getBytes("UTF-8"));
		return Base64.encodeToString(abText, Base64.NO_WRAP);
	}

	public static String AES_Decrypt(String strText) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		byte[] abText = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(strText, Base64.DEFAULT));
		return new String(abText, "UTF-8");
	}

	private static Cipher getCipher(int nMode) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException {
		byte[] abKey = s_strSecretKey.getBytes("UTF-8");
		if (abKey.length != 16)
			throw new InvalidKeyException("the secret key must be 16 bytes");
		Cipher objCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		try {
			objCipher.init(nMode, new SecretKeySpec(abKey, "AES"), new IvParameterSpec(abKey));
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(e);
		}
		return objCipher;
	}
}
