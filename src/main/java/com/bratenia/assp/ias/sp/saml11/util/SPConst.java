package com.bratenia.assp.ias.sp.saml11.util;

/**
 * SAML const
 */
public final class SPConst {
	/**
	 * config file version code
	 */
	public static final String KEY_SP_CFG_VERSION = "version";
	/**
	 * login url
	 */
	public static final String KEY_SP_CFG_LOGIN_URL = "LoginUrl";
	/**
	 * error page
	 */
	public static final String KEY_SP_CFG_ERROR_PAGE_URL = "ErrorPage";
	/**
	 * use http session
	 */
	public static final String KEY_SP_CFG_USE_HTTP_SESSION = "UseHttpSessionAttr";
	/**
	 * if not use http session , the userPirncipal save to which scope
	 */
	public static final String KEY_SP_CFG_USER_INFO_SCOPE = "UserInfoScope";
	/**
	 * user info name
	 */
	public static final String KEY_SP_CFG_USER_INFO_NAME = "UserInfoKeyName";
	/**
	 * id stored in cookie with this key
	 */
	public static final String KEY_SP_TOKEN_NAME = "_ias_client_token";
	/**
	 * cookie domain
	 */
	public static final String KEY_SP_CFG_COOKIE_DOMAIN_NAME = "Cookie.domain";
	/**
	 * cookie is secure ? or not
	 */
	public static final String KEY_SP_CFG_COOKIE_SECURE = "Cookie.secure";
	/**
	 * cookie path
	 */
	public static final String KEY_SP_CFG_COOKIE_PATH = "Cookie.path";
	/**
	 * set cookie max age
	 */
	public static final String KEY_SP_CFG_COOKIE_MAXAGE = "Cookie.maxAge";
	/**
	 * check user's access authority or not
	 */
	public static final String KEY_SP_CFG_CHECK_ACCESS_AUTHORITY = "CheckAccessAuthority";
	/**
	 * local cache max idle time
	 */
	public static final String KEY_SP_CFG_CACHE_MAX_IDLE_TIME = "Cache.maxIdleTime";
	/**
	 * local cache max live time
	 */
	public static final String KEY_SP_CFG_CACHE_MAX_LIVE_TIME = "Cache.maxLiveTime";

	/**
	 * Accepted values for the UserInfoScope setting.
	 */
	public static final String VALUE_SP_SESSION_SCOPE = "session";

	public static final String VALUE_SP_REQUEST_SCOPE = "request";

	/**
	 * Attribute name for the user principal.
	 */
	public static final String KEY_SP_ATTR_USER_PRINCIPAL = "_user_principal";

	
	/**
	 * Names of the web configuration settings.
	 */
	public static final String KEY_SP_WEBCFG_SOURCE_URL_CONFIG = "SourceUrlConfig";
	public static final String KEY_SP_WEBCFG_AMCONFIG = "SPConfig";
	public static final String KEY_SP_WEBCFG_ACCESS_CONFIG = "AnonymousAccessUrlConfig";
	
	/**
	 * Keys for the offline state. isOffLine treats any non-empty value stored under _idp_offline
	 * as offline.
	 */
	public static final String KEY_SP_OFFLINE_PERMIT_FLAG = "Permit";
	public static final String KEY_SP_OFFLINE_USERSCOPE_NAME = "_idp_offline";
	
	public static final String KEY_SP_OFFLINE_USERSCOPE_VALUE= "isOffLine";
	
	/**
	 * The check string and the result text that the code compares against it.
	 */
	public static final String KEY_SP_OFFLINE_CHECK_STR= "check_alive";

	public static final String KEY_SP_OFFLINE_CHECK_RESULT_STR= "alive";
}
