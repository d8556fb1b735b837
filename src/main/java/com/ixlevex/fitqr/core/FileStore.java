package com.ixlevex.fitqr.core;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files at paths relative to external storage (the sdcard), or to the app's files directory when
 * no external storage is mounted.
 */
final class FileStore {
	private final File root;

	FileStore(Context ctx) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			root = Environment.getExternalStorageDirectory();
		else
			root = ctx.getFilesDir();
	}

	void write(String path, String text) throws IOException {
		write(path, text.getBytes());
	}

	void write(String path, byte[] data) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	String readText(String path) throws IOException {
		byte[] data = readBytes(path);
		return data == null ? "" : new String(data);
	}

	/** Returns null for an empty file. */
	byte[] readBytes(String path) throws IOException {
		InputStream in = new FileInputStream(new File(root, path));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.size() == 0 ? null : out.toByteArray();
		} finally {
			in.close();
		}
	}

	void delete(String path) {
		new File(root, path).delete();
	}

	/** The id (CID) of the first storage card, or null. */
	static String primaryId() {
		return cardId("/sys/block/mmcblk0/device/cid");
	}

	/** The id (CID) of the second storage card, or null. */
	static String secondaryId() {
		return cardId("/sys/block/mmcblk1/device/cid");
	}

	private static String cardId(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				String line = reader.readLine();
				return line == null ? null : line.trim();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
