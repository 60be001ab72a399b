package com.bratenia.assp.ias.sp.saml11.http;

import java.io.IOException;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

/**
 * <strong>HTTP请求工具</strong>
 * <p>通过HttpClientProvider共享的客户端发送请求。</p>
 */
public final class HttpUtil {
	private static final Logger log = Logger.getLogger(HttpUtil.class);

	/**
	 * Sends a GET of url?queryString and returns the response body; the connection goes back to
	 * the shared pool on every path.
	 */
	public static String getMethod(String url, String queryString) throws IOException {
		GetMethod get = new GetMethod(url);
		get.setQueryString(queryString);
		try {
			int status = HttpClientProvider.getHttpClient().executeMethod(get);
			if (log.isDebugEnabled()) {
				log.debug("GET " + url + " : " + status);
			}
			return get.getResponseBodyAsString();
		} finally {
			get.releaseConnection();
		}
	}
}
