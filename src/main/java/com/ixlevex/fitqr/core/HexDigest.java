package com.ixlevex.fitqr.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text, and hex text back to bytes.
 */
final class HexDigest {
	/** The MD5 of the UTF-8 text, as 32 lower-case hex digits. */
	String digest(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : md5)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The bytes of a hex string; null if it is null, of odd length or holds a non-hex digit. */
	static byte[] decodeHex(String hex) {
		if (hex == null || hex.length() % 2 != 0)
			return null;
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				return null;
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
