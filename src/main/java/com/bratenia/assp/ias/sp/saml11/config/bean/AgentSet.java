/*
 * Holds the agent's settings in four nested groups: offline access, token, local session and
 * cookie. The only public constructor takes every value at once and passes each slice to the
 * matching inner-class constructor. Each of those constructors keeps its own default when a value
 * is null or not positive. The inner classes are non-static, so each instance belongs to the
 * AgentSet that built it, and callers reach them through the four getters. Only the cookie max age
 * has a setter, so every other value is fixed after construction.
 */
package com.bratenia.assp.ias.sp.saml11.config.bean;

public class AgentSet {

	// 脱机访问策略配置
	OffLineStrategy offLine = null;

	// Token配置
	TokenSet token = null;

	// 本地会话配置
	LocalSessionSet session = null;

	// Cookie配置
	CookieSet cookie = null;

	/**
	 * 私有构造函数
	 */
	private AgentSet() {
	}

	/**
	 * 构造函数
	 */
	public AgentSet(boolean enable, String accessStrategy, int testPeriod,
			int maxDiscrepancy, int maxIdleTime, int liveTime,
			String domain, boolean secure, String path,int cookieMaxAge) {
		// Example: the arguments (true, null, 0, -5, 0, 120, null, false, null, 3600) give
		// strategy Deny, test period 60, discrepancy 180, idle time 30, live time 120, no domain,
		// path / and max age 3600.
		this.offLine = new OffLineStrategy(enable, accessStrategy, testPeriod);
		this.token = new TokenSet(maxDiscrepancy);
		this.session = new LocalSessionSet(maxIdleTime, liveTime);
		this.cookie = new CookieSet(domain, secure, path);
        // Max age goes through the setter with no check, so zero or a negative number replaces the
        // default -1 exactly as given.
        this.cookie.setCookieMaxAge(cookieMaxAge);		
	}

	/**
	 * 脱机访问策略配置
	 */
	public final class OffLineStrategy {
		// 是否开启脱机访问 true/false
		boolean enable = true;

		// 允许访问策略 Permit/Deny
		String accessStrategy = "Deny";

		// 测试间隔
		int testPeriod = 60;

		/**
		 * 构造函数
		 */
		public OffLineStrategy(boolean enable, String accessStrategy,
				int testPeriod) {
			this.enable = enable;
			// Any non-null string is kept as is; it is not compared against the AccessStrategy
			// constants.
			if (accessStrategy != null) {
				this.accessStrategy = accessStrategy;
			}
			if (testPeriod > 0) {
				this.testPeriod = testPeriod;
			}
		}

		public boolean isEnable() {
			return enable;
		}

		public String getAccessStrategy() {
			return accessStrategy;
		}

		public int getTestPeriod() {
			return testPeriod;
		}

	}

	/**
	 * Token配置
	 */
	public final class TokenSet {

		// 最长询问时间
		int maxDiscrepancy = 180;

		/**
		 * 构造函数
		 */
		public TokenSet(int maxDiscrepancy) {
			if (maxDiscrepancy > 0) {
				this.maxDiscrepancy = maxDiscrepancy;
			}
		}

		/**
		 * 获得最长询问时间
		 * 
		 * @return the maxDiscrepancy
		 */
		public int getMaxDiscrepancy() {
			return maxDiscrepancy;
		}
	}

	/**
	 * 本地会话配置
	 */
	public final class LocalSessionSet {

		// 最大不活动允许时间
		int maxIdleTime = 30;

		// 会话超时时间
		int liveTime = 60;

		/**
		 * 构造函数
		 */
		public LocalSessionSet(int maxIdleTime, int liveTime) {
			if (maxIdleTime > 0) {
				this.maxIdleTime = maxIdleTime;
			}
			if (liveTime > 0) {
				this.liveTime = liveTime;
			}
		}

		public int getMaxIdleTime() {
			return maxIdleTime;
		}

	}

	/**
	 * Cookie配置
	 */
	public final class CookieSet {

		// Cookie的域名
		String domain = null;

		// 是否仅通过安全连接传输 true/false
		boolean secure = false;

		// Cookie路径，默认为/
		String path = "/";

		// cookie 的最大生存周期，单位为秒，负值使cookie在浏览器关闭时删除。为了不删除，应该设置一个正值
		int cookieMaxAge = -1;

		/**
		 * 构造函数
		 */
		public CookieSet(String domain, boolean secure, String path) {
			if (domain != null) {
				this.domain = domain;
			}
			this.secure = secure;
			if (path != null) {
				this.path = path;
			}
		}

		public String getDomain() {
			return domain;
		}

		public boolean isSecure() {
			return secure;
		}

		public String getPath() {
			return path;
		}
         
		public int getCookieMaxAge() {
			return cookieMaxAge;
		}

		public void setCookieMaxAge(int cookieMaxAge) {
			this.cookieMaxAge = cookieMaxAge;
		}

	}

	public OffLineStrategy getOffLine() {
		return offLine;
	}

	public TokenSet getToken() {
		return token;
	}

	public LocalSessionSet getSession() {
		return session;
	}

	public CookieSet getCookie() {
		return cookie;
	}
    
   /**
    * Expected values for the offline access strategy; the OffLineStrategy default Deny equals
    * ACCESS_DENY.
    */
   public interface AccessStrategy{//访问策略
	    /**
	     * 当联通性崩溃时，允许直接登录
	     */
	    String ACCESS_PERMIT= "Permit";
	    /**
	     * 当联通性崩溃时，则不允许直接登录
	     */
	    String ACCESS_DENY= "Deny";
	}
}
