package com.ch.comm.resquest;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;

import java.net.URL;

/**
 * Volley请求队列；设置了系统属性mhy.server时，所有请求都发往该服务器
 */
public class NetUtil {

	public static RequestQueue rqueue;

	public static HurlStack newStack() {
		return new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				String server = System.getProperty("mhy.server");
				if (server == null || "".equals(server)) {
					return originalUrl;
				}
				try {
					URL url = new URL(originalUrl);
					String file = url.getFile();
					return server.replaceAll("/+$", "") + file;
				} catch (Exception e) {
					return originalUrl;
				}
			}
		});
	}
}
