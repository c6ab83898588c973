/*
 * Holds the app-wide Volley queue and builds an HTTP stack whose rewriter swaps the scheme and
 * host of every URL for the server in the system property mhy.server when that property is set.
 */
package com.ch.comm.resquest;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;

import java.net.URL;

/**
 * Volley请求队列；设置了系统属性mhy.server时，所有请求都发往该服务器
 */
public class NetUtil {

	public static RequestQueue rqueue;

	/**
	 * 服务器地址：系统属性 mhy.server（去掉末尾的 /），未设置时为 null
	 */
	public static String getServer() {
		String server = System.getProperty("mhy.server");
		if (server == null || server.length() == 0) {
			return null;
		}
		// Trailing slashes are stripped so that the appended path adds exactly one slash; e.g. a
		// value ending in "/api//" ends in "/api".
		return server.replaceAll("/+$", "");
	}

	public static HurlStack newStack() {
		return new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				String server = getServer();
				if (server == null) {
					return originalUrl;
				}
				try {
					// getFile keeps the path and query, so ".../a/b?x=1" becomes server +
					// "/a/b?x=1". A URL that cannot be parsed is passed on unchanged.
					return server + new URL(originalUrl).getFile();
				} catch (Exception e) {
					return originalUrl;
				}
			}
		});
	}
}
