/*
 * Settings for the J2EE agent: the version, session key for user info, user info scope, error page
 * and debug flag are fixed by the constructor, while the list of URLs needing no authentication is
 * the one value set afterwards.
 */
package com.bratenia.assp.ias.sp.saml11.config.bean;

/**
 * J2EE代理配置
 */
public class J2EEAgentSet {

	// 版本号
	private String version = null;

	// 用户基本信息在SESSION键名
	private String userInfoKeyName = null;

	// 用户定制信息范围
	private String userInfoScope = null;

	// 过滤器错误信息页
	private String errorPage = null;

	// 是否开启调试
	private boolean debug = false;
	
	//不需要进行认证的URL集合
	private String[] notAuthenticate=null;
    
	
	/**
	 * 私有构造函数
	 */
	private J2EEAgentSet() {
	}

	
	public J2EEAgentSet(String version, String userInfoKeyName,
			String userInfoScope, String errorPage, boolean debug) {
		this.version = version;
		this.userInfoKeyName = userInfoKeyName;
		this.userInfoScope = userInfoScope;
		this.errorPage = errorPage;
		this.debug = debug;
	}

	public String getVersion() {
		return version;
	}

	public String getUserInfoKeyName() {
		return userInfoKeyName;
	}

	public String getUserInfoScope() {
		return userInfoScope;
	}

	public String getErrorPage() {
		return errorPage;
	}

	public boolean isDebug() {
		return debug;
	}


	/**
	 * Returns the stored array itself, so changes to its elements affect this object; it is null
	 * until setNotAuthenticate is called.
	 */
	public String[] getNotAuthenticate() {
		return notAuthenticate;
	}


	public void setNotAuthenticate(String[] notAuthenticate) {
		this.notAuthenticate = notAuthenticate;
	}
}
