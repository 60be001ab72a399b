/*
 * Hands out one HttpClient shared by the whole application. The client is built on the first
 * getHttpClient call and uses a pooled, multi-threaded connection manager. getHttpClient and
 * shutdown are both synchronized on the class, so building and tearing down never overlap. After
 * shutdown the field is null, and the next request builds a fresh client.
 */
package com.bratenia.assp.ias.sp.saml11.http;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * <strong>HTTP客户端提供器</strong>
 * <p>
 * 为了增加连接的复用性，我们把HTTP客户端整个成了一个单件对象，使用最简单的方法实现。在系统初始态，HttpClient客户端实例为null，在第一次对其进行申请时，对其进行默认初始化。
 * </p>
 */
public final class HttpClientProvider {
	/**
	 * 应用程序的HTTP客户端实例
	 */
	private static HttpClient client;

	/**
	 * 返回HttpClient
	 * 
	 * @return {@link org.apache.commons.httpclient.HttpClient}
	 */
	public static final synchronized HttpClient getHttpClient() {
		if (client == null) {
			initByDefault();
		}
		
		return client;
	}
	
	private static final void init() {
	}
	
	/**
	 * 缺省的参数初始化
	 */
	private static final void initByDefault() {
		MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams mps = new HttpConnectionManagerParams();
		// The pool allows 4096 connections overall and at most 512 to any one host; stale checking
		// tests a pooled connection before it is reused.
		mps.setMaxTotalConnections(4096);
		mps.setStaleCheckingEnabled(true);
		mps.setDefaultMaxConnectionsPerHost(512);
		
		manager.setParams(mps);
		
		client = new HttpClient();
		client.setHttpConnectionManager(manager);
		client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
	}
	
	/**
	 * Closes the shared client's connections and drops it; the next getHttpClient builds a new one.
	 */
	public static final synchronized void shutdown() {
		if (client != null) {
			((MultiThreadedHttpConnectionManager) client.getHttpConnectionManager()).shutdown();
			client = null;
		}
	}
}
