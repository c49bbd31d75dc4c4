/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks and returns the
 * 32-character lower-case hex string. It returns null if the file cannot be opened or read.
 */
package com.belvelio.control.map.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 文件的MD5（32位小写），读不到文件时为null
	 */
	public static String getMD5(String filePath) {
		try (InputStream in = new FileInputStream(filePath)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				digest.update(buf, 0, len);
			}
			// Signum 1 reads the 16 digest bytes as a positive number, and %032x pads with leading
			// zeros, so a digest starting with 0x00 still gives 32 characters.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}
}
