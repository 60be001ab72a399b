/*
 * Holds the shared HttpClient and a cache meant for the times at which URLs are checked.
 */
package com.bratenia.assp.ias.sp.saml11.http;

import org.apache.commons.httpclient.HttpClient;
import org.apache.log4j.Logger;

/**
 *
 * HTTP服务器的状态检查器
 */
public class HttpServerStatusChecker {
	private static final Logger log = Logger.getLogger(HttpServerStatusChecker.class);

	/**
	 * 应用程序的HttpClient实例
	 */
	protected HttpClient client;
	/**
	 * Url状态监测时间缓存区
	 */
	protected ReapableMemoryCache cache;

	/**
	 * 构造<tt>HttpServerStatusChecker</tt>, 需要提供一个HTTP Ping的时间间隔
	 * 
	 * @param cycle
	 *            状态监测的间隔，以分钟为单位
	 */
	public HttpServerStatusChecker(int cycle) {
		// maxSize 为 -1 表示不限制容量
		cache = new ReapableMemoryCache(-1, cycle, cycle);
		// The cycle, in minutes, becomes both the idle limit and the live limit of the cache; its
		// reap cycle stays at the default of 60.
		client = HttpClientProvider.getHttpClient();
	}
}
