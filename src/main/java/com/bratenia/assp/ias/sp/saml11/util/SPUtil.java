package com.bratenia.assp.ias.sp.saml11.util;

import com.bratenia.assp.ias.sp.saml11.config.XMLConfiguration;
import com.bratenia.assp.ias.sp.saml11.principle.UserPrincipal;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * SP API
 */
public final class SPUtil {

	private static final Logger log = Logger.getLogger(SPUtil.class);
	/**
	 * Uses the same encoding as jdkVesion: "1.3" becomes 13.
	 */
	public static final int supportVer = 13;


	/**
	 * retrieve user info.
	 * 
	 * @param request http request
	 * @return user info 
	 */
	public static final UserPrincipal getUserPrincipal(HttpServletRequest request) {
		
		boolean useSession = true;
		// The user info is looked up under the configured key name.
		String key = XMLConfiguration.getInstance().getJ2EEAgentSet().getUserInfoKeyName();
		UserPrincipal p = null;
		if(useSession) {
			// getSession() creates a session when none exists.
			HttpSession s = request.getSession();
			if(s == null) {
				log.error("http session is null");
				throw new NullPointerException("HttpSession not found");
			}
			p = (UserPrincipal) s.getAttribute(key);
		}else {
			p = (UserPrincipal) request.getAttribute(key);
		}
		
		// Returns null when no user info is stored; only a warning is logged.
		if(p == null)
			log.warn("UserPrincipal is null !");
		return p;
	}
	
	
	/**
	 * read the session id from the cookie '_ias_client_token'
	 * @param request
	 * @return
	 */
	public static final String getSessionId(HttpServletRequest request){
		// The first cookie named _ias_client_token wins. Null is returned when there are no
		// cookies or none matches.
		String sid = null;
		
		Cookie cookies[] = request.getCookies();
		if(cookies == null) {
			if(log.isDebugEnabled())
				log.debug("no cookies");
			return sid;
		}
		
		final int len = cookies.length;
		for(int i=0; i<len; i++) {
			if(cookies[i].getName().equals(SPConst.KEY_SP_TOKEN_NAME) ) {
				SAMLUtils.debugCookie(cookies[i]);
				sid = cookies[i].getValue();
				break;
			}
		}
		return sid;
	}
	
	/**
	 * check whether the idp offline flag '_idp_offline' is set
	 * 
	 * @param request
	 * @return
	 */
	public static final boolean isOffLine(HttpServletRequest request){
		String isOffLine = null;
		boolean useSession = true;
		
		if(useSession) {
			// Reading the flag may create a session, because getSession() is called without false.
			isOffLine = (String)request.getSession().getAttribute(SPConst.KEY_SP_OFFLINE_USERSCOPE_NAME);
			if(isOffLine!=null && !isOffLine.equals("")){
				return true;
			}else{
				return false;
			}		
		}else {
			isOffLine = (String)request.getAttribute(SPConst.KEY_SP_OFFLINE_USERSCOPE_NAME);
			if(isOffLine!=null && !isOffLine.equals("")){
				return true;
			}else{
				return false;
			}		
		}	
	}
	
	
	/**
	 * check out jdk version
	 * 
	 * @return
	 */
	public static final int jdkVesion(){
		
        // The main and sub version are joined: "1.6.0_45" gives 16, and from Java 9 on "17.0.15"
        // gives 170, so a later Java always gives a larger number.
        String javaVersion = System.getProperty("java.version", "1.4");  
        String[] parts = (javaVersion + ".0").split("[^0-9]+");
        String mainVer = parts[0];
        String subVer = parts[1];
        javaVersion = mainVer + subVer;
        
        return Integer.valueOf(javaVersion).intValue();
	}
}
