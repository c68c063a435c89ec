/*
 * Turns a string into its MD5 digest as lowercase hex text, or null if the runtime offers no MD5.
 */
package com.velrorel.komuna.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringToMD5 {

	public static String getMd5Hash(final String clearString) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			final byte[] messageDigest = md.digest(clearString.getBytes());
			final BigInteger number = new BigInteger(1, messageDigest);
			String md5 = number.toString(16);

			// BigInteger drops leading zero digits, so zeros are prepended until the text is 32
			// characters long.
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
			return md5;
		} catch (final NoSuchAlgorithmException e) {
			return null;
		}

	}

}
