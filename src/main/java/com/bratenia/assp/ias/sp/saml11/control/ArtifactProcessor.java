/*
 * Completes a SAML 1.1 artifact sign-on for one servlet request. The constructor copies cookie,
 * error-page and gateway settings from the configuration singleton and builds an artifact profile
 * aimed at the first query URL of the gateway in use. handle then rebuilds the browser request,
 * resolves the artifact into an assertion, stores the assertion's validity window and principal in
 * the HttpSession, registers that session in a shared map keyed by session id, sets a cookie
 * carrying the id and redirects. A failure at any step sends the user to the error page and ends
 * processing.
 */
package com.bratenia.assp.ias.sp.saml11.control;

import com.bratenia.assp.ias.sp.saml11.SAMLArtifactBrowserProfile;
import com.bratenia.assp.ias.sp.saml11.SAMLMessage;
import com.bratenia.assp.ias.sp.saml11.compatible.PrincipalSetterFactory;
import com.bratenia.assp.ias.sp.saml11.config.XMLConfiguration;
import com.bratenia.assp.ias.sp.saml11.principle.PrincipalAdapter;
import com.bratenia.assp.ias.sp.saml11.principle.PrincipalSetter;
import com.bratenia.assp.ias.sp.saml11.principle.UserPrincipal;
import com.bratenia.assp.ias.sp.saml11.util.JVMCache;
import com.bratenia.assp.ias.sp.saml11.util.RequestUtils;
import com.bratenia.assp.ias.sp.saml11.util.SAMLUtils;
import com.bratenia.assp.ias.sp.saml11.util.UrlCodec;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.NoSuchProviderException;
import org.opensaml.ReplayCache;
import org.opensaml.ReplayCacheFactory;
import org.opensaml.SAMLAssertion;

/**
 * 
 * 处理带有SAML Artifact参数的请求.
 */
public final class ArtifactProcessor {
	private static final Log logger = LogFactory
			.getLog(ArtifactProcessor.class);

	/**
	 * Points at JVMCache.SID_MAP, the same map the filter's session check reads with the id
	 * written to the cookie here.
	 */
	protected Map SID_MAP;

	protected String errorPageUrl;
	
	/**
	 * Set to true in the constructor, so setUserPrincipal stores the principal on every successful
	 * sign-on.
	 */
	protected boolean useHttpSession = false;

	protected String userPrincipalKey;
 

	// cookie的安全级别
	protected boolean cookieSecure = false;

	// ck的作用域
	protected String cookieDomain;

	// ck的路径
	protected String cookiePath;
	
	// ck的存活时间 分钟
	protected int cookieMaxAge = -1;

	// 用于存放断言的重放缓存
	protected ReplayCache replayCache;

	protected PrincipalSetter principalSetter;

	protected boolean checkAccessAuthority;
	
	protected SPArtifactProfile profile;
	
	protected String IDPQueryURL;
	 
 
	/**
	 * init ArtifactProcessor.
	 */
	public ArtifactProcessor() {
		logger.info("Start initializing ArtifactProcessor");
		XMLConfiguration config = XMLConfiguration.getInstance();
 	  
 		SID_MAP = JVMCache.SID_MAP;
		// Cookie settings are copied once here, so a processor keeps the values it was built with.
		cookieSecure = (config.getAgentSet().getCookie()).isSecure();
		cookieDomain = config.getAgentSet().getCookie().getDomain();
		cookiePath = config.getAgentSet().getCookie().getPath();
		cookieMaxAge = config.getAgentSet().getCookie().getCookieMaxAge() ;
		useHttpSession = true;
 	 
		
		try {
			// A missing provider is only printed; construction continues with replayCache still
			// null.
			replayCache = ReplayCacheFactory.getInstance();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
	 
		// getUsedGateway returns the first alive gateway, marking it used and the gateways before
		// it unused; its first query URL is fixed for this processor's lifetime. If no gateway is
		// alive, getUsedGateway returns null and this line throws NullPointerException.
		profile = new SPArtifactProfile(replayCache,config.getGatewayList().getUsedGateway().getIdpQuery().get(0).toString());
	 	
		errorPageUrl = config.getJ2EEAgentSet().getErrorPage();
		 
		// Builds its own setter, separate from the one the filter builds.
		principalSetter = PrincipalSetterFactory.build();

		logger.info("Initialize ArtifactProcessor complete");
	}

	/**
	 * Handles a request carrying a SAML artifact.
	 * 
 
	 * @param request
	 *            request
	 * @param response
	 *            response
	 * @throws ServletException
	 *             servlet exception
	 * @throws IOException
	 *             io exception
	 */
	final void handle(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("receive a new request with saml artifact");
		}
		// Read before processing; it is used as the redirect destination only when isLocalTarget
		// accepts it.
		String target = request.getParameter("TARGET");
		SAMLArtifactBrowserProfile.SAMLArtifactBrowserRequest abr = null;
		try {
		 	// This receive overload turns the HTTP request into an artifact browser request; the
		 	// overload below resolves that request against the IdP.
		 	abr = profile.receive(request);
		} catch (Exception e) {
 			logger.error("rebuild BrowserProfileRequest failed");
		 	System.out.println("rebuild BrowserProfileRequest failed");
			// The three-argument overload redirects to errorPageUrl with the exception message as
			// a query parameter.
			gotoErrorPage(request, response,   e);
			return;
		}		
		
		SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse rsp = null;
		try {
			rsp = profile.receive(abr);
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("request assertion failed ! ", e);
			gotoErrorPage(request, response,  e);
			return;
		}if (!rsp.isSuccess ()) {
			SAMLMessage msg = rsp.getStatusMessage();
			logger.warn("forbidden access !");
			
			if (logger.isDebugEnabled()) {
				logger.debug(msg.getMessage());
			}

			gotoErrorPage(request, response,  msg);
			return;
		}
		
 	 	SAMLAssertion assertion = rsp.getAssertion();
		
		UserPrincipal p = new PrincipalAdapter(assertion);

		HttpSession session = request.getSession();

		// checkSession in the filter reads these two dates to decide whether the session is still
		// valid, so their names must stay in step with it.
		session.setAttribute("_saml_not_before", assertion
				.getNotBefore());
		session.setAttribute("_saml_not_on_or_after", assertion
				.getNotOnOrAfter());
		session.setAttribute("_user_principal", p);

		// The session must be in the map before the cookie goes out, because the cookie value is
		// this id and later requests find the session by it.
		SID_MAP.put(session.getId(), session);

		setCookie(session, response);

		setUserPrincipal(request, p);
 
		if (!isLocalTarget(request, target)) {
			target = SAMLUtils.getClearRequestUrl(request);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("send redirect to : " + target);
 		}
 
 		 
		response.sendRedirect(target);
 	}

	/**
	 * Checks that the redirect target is a relative URL or points to the
	 * host that received the request.
	 */
	private boolean isLocalTarget(HttpServletRequest request, String target) {
		// A null or blank TARGET counts as non-local, which makes handle fall back to the cleared
		// request URL.
		if (StringUtils.isBlank(target)) {
			return false;
		}
		try {
			URI uri = new URI(target.trim());
			// With no scheme the target is accepted only if it also has no authority, so "/path"
			// passes and "//host/path" is rejected.
			if (uri.getScheme() == null) {
				return uri.getRawAuthority() == null;
			}
			String scheme = uri.getScheme();
			// Schemes other than http and https are rejected, whatever host they name.
			if (!"http".equalsIgnoreCase(scheme)
					&& !"https".equalsIgnoreCase(scheme)) {
				return false;
			}
			String host = uri.getHost();
			// Only the host is compared, case-insensitively, with the server name; the port is not
			// checked.
			return host != null && host.equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			// A target that cannot be parsed as a URI is treated as non-local.
			return false;
		}
	}

	/**
	 * 设置SessionId cookie
	 * 
	 * @param ss
	 *            用户会话
	 * @param resp
	 *            请求响应
 	 */
	private final void setCookie(HttpSession ss, HttpServletResponse resp) {
		// The P3P header is sent with every token cookie.
		resp.setHeader("P3P","CP=CAO PSA OUR");
		// The cookie name is fixed and its value is the container session id, which is the key
		// used in SID_MAP.
		Cookie cookie = new Cookie("_ias_client_token", ss.getId());
 		
		if (!StringUtils.isBlank(cookiePath)) {
			cookie.setPath(cookiePath);
		}

		cookie.setSecure(cookieSecure);

		// Minutes are converted to seconds, so 30 becomes 1800; -1 is passed unchanged, which the
		// servlet API treats as a cookie that lasts until the browser closes.
		if(cookieMaxAge != -1) {
			cookie.setMaxAge(cookieMaxAge * 60);
		} else {
			cookie.setMaxAge(cookieMaxAge);
		}
		 
		if (!StringUtils.isBlank(cookieDomain)) {
			cookie.setDomain(cookieDomain);
		}	 
		// HttpOnly keeps page scripts from reading the session token.
		cookie.setHttpOnly(true);
		resp.addCookie(cookie);
	}

 

	/**
	 * 将用户信息存放在HttpSession中
	 * 
	 * @param request
	 *            用户请求
	 * @param principal
	 *            用户信息
	 */
	protected final void setUserPrincipal(HttpServletRequest request,
			UserPrincipal principal) {
		if (useHttpSession) {
			if (logger.isDebugEnabled()) {
				logger.debug("set user information to HttpSession : "
						+ principal.getName());
			}

			// getSession(true) returns the session that handle already created and registered.
			HttpSession ss = request.getSession(true);

			principalSetter.setUserPrincipal(ss, principal);
			
		}
	}

	/**
	 * 跳转到错误页面
	 * 
	 * @param request
	 *            用户请求
	 * @param response
	 *            用户响应
	 * @param msg
	 *            错误详细
	 * @throws ServletException
	 *             Servlet异常
	 * @throws IOException
	 *             IO异常
	 */
	private final void gotoErrorPage(HttpServletRequest request,
			HttpServletResponse response, SAMLMessage msg)
			throws ServletException, IOException {
		// This overload forwards on the server side, so errorPageUrl is resolved through
		// RequestUtils and the message reaches it as a request attribute.
		request.setAttribute("_saml_action_error", msg);
		if (logger.isDebugEnabled()) {
			logger.debug("forward to error page : " + errorPageUrl);
		}

		RequestUtils.getRequestDispatcher(request, errorPageUrl).forward(
				request, response);

	}

	/**
	 * 跳转到错误页面
	 * 
	 * @param request
	 *            用户请求
	 * @param response
	 *            用户响应
	 * @param code
	 *            错误代码
	 * @param location
	 *            错误位置
	 * @param e
	 *            错误详细
	 * @throws ServletException
	 *             Servlet异常
	 * @throws IOException
	 *             IO异常
	 */
	private final void gotoErrorPage(HttpServletRequest request,
			HttpServletResponse response, String code, String location,
			Exception e) throws ServletException, IOException {
		if (e != null) {
			// A null exception becomes empty detail text.
			gotoErrorPage(request, response, code, location, e.getMessage());
		} else {
			gotoErrorPage(request, response, code, location, "");
		}
	}

	/**
	 * 跳转到错误页面
	 * 
	 * @param request
	 *            用户请求
	 * @param response
	 *            用户响应
	 * @param code
	 *            错误代码
	 * @param location
	 *            错误位置
	 * @param detail
	 *            错误详细
	 * @throws ServletException
	 * @throws IOException
	 */
	private final void gotoErrorPage(HttpServletRequest request,
			HttpServletResponse response, String code, String location,
			String detail) throws ServletException, IOException {
		// The message text is left empty; only code, location and detail carry information.
		SAMLMessage msg = new SAMLMessage();
		msg.setCode(code);
		msg.setMessage("");
		msg.setLocation(location);
		msg.setDetail(detail);

		request.setAttribute("_saml_action_error", msg);
		if (logger.isDebugEnabled()) {
			logger.debug("forward to error page : " + errorPageUrl);
		}

		
		response.sendRedirect("https://127.0.0.1:8088/rsm/webpage/caslogin/warn.jsp");
	}
	private void gotoErrorPage(HttpServletRequest request,HttpServletResponse response,Exception e) throws IOException{
		String msg = e.getMessage();
		// String.valueOf turns a null exception message into the text "null" before it is
		// URL-encoded and appended as the msg parameter.
		response.sendRedirect(this.errorPageUrl+"?msg="+UrlCodec.encode(String.valueOf(msg)));
	}
}
