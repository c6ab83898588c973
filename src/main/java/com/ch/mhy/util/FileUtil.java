/*
 * Reads a whole file into a UTF-8 string, and downloads a URL to a file. Both stream their data
 * through copy, which closes both streams when it finishes or fails. download throws an
 * IOException for any status other than 200. It writes the body to a temporary file and renames it
 * onto the target only after the body has been read to the end.
 */
package com.ch.mhy.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

	/**
	 * 读出文件的全部文字（UTF-8），文件不存在或读失败时抛出异常
	 */
	public static String getStringFormFile(String path) throws IOException {
		InputStream in = new FileInputStream(new File(path));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	/**
	 * 下载到文件：先写临时文件，完整后再改名，所以存在的文件都是完整的
	 */
	public static void download(String url, File file, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(readTimeout);
		try {
			// Redirects and 204 also land here, and the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			// The temporary file sits beside the target, so cover.jpg becomes cover.jpg.tmp and
			// the rename stays within one directory.
			File tmp = new File(file.getPath() + ".tmp");
			copy(conn.getInputStream(), new FileOutputStream(tmp));
			if (!tmp.renameTo(file)) {
				throw new IOException("rename " + file);
			}
		} finally {
			conn.disconnect();
		}
	}

	// 复制完关闭两个流
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
