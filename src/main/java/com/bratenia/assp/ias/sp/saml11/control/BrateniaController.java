/*
 * A servlet filter that guards requests with SAML 1.1 single sign-on. init parses the agent XML
 * named by a filter parameter into the configuration singleton, then builds the ArtifactProcessor,
 * which reads that singleton, so the order matters, and starts a daemon timer for the gateway
 * task. A request passes straight through when filtering is off or its URI starts with an excluded
 * prefix. Otherwise a valid session found through the shared session map lets it through, a
 * SAMLArt parameter hands it to the artifact processor, and anything else is redirected to the
 * login URL of the gateway in use. destroy stops the timer and shuts down the shared HTTP client.
 */
package com.bratenia.assp.ias.sp.saml11.control;

import com.bratenia.assp.ias.sp.saml11.SAMLValidityChecker;
import com.bratenia.assp.ias.sp.saml11.compatible.PrincipalSetterFactory;
import com.bratenia.assp.ias.sp.saml11.config.AgentConfigException;
import com.bratenia.assp.ias.sp.saml11.config.Configuration;
import com.bratenia.assp.ias.sp.saml11.config.XMLConfiguration;
import com.bratenia.assp.ias.sp.saml11.config.jaxp.DocumentBuilderPool;
import com.bratenia.assp.ias.sp.saml11.config.jaxp.JAXPException;
import com.bratenia.assp.ias.sp.saml11.config.util.GatewayTimerTask;
import com.bratenia.assp.ias.sp.saml11.http.HttpClientProvider;
import com.bratenia.assp.ias.sp.saml11.http.HttpServerStatusChecker;
import com.bratenia.assp.ias.sp.saml11.principle.PrincipalSetter;
import com.bratenia.assp.ias.sp.saml11.util.IoUtils;
import com.bratenia.assp.ias.sp.saml11.util.JVMCache;
import com.bratenia.assp.ias.sp.saml11.util.RequestUtils;
import com.bratenia.assp.ias.sp.saml11.util.SAMLUtils;
import com.bratenia.assp.ias.sp.saml11.util.SPUtil;
import com.bratenia.assp.ias.sp.saml11.util.UrlCodec;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 
 * SAML 应用代理过滤器.
 * 
 *
 */
public class BrateniaController implements Filter {

	 private static final Log logger = LogFactory
				.getLog(BrateniaController.class);

	 
	 private ArtifactProcessor artifactProcessor;
	 
	 private PrincipalSetter principalSetter;
	 
	 private Configuration config;
	  
	 private HttpServerStatusChecker checker;
	 
	 private Timer gatewayTimer;
	  
	 private static String excludeMapping;
	 
	 private static String[] notAuthenticate;
	 
	 /**
	  * Static, so the value set by the most recent init is shared by every instance of this
	  * filter.
	  */
	 private static String filtFlag;
	    
	 private static String IDPLoginURL;
	 private static String IDPQueryURL;
	 private static String appId;
	 
	 public BrateniaController() {
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
		// The null check covers destroy being called after an init that failed before the timer
		// was created.
		if (gatewayTimer != null) {
			gatewayTimer.cancel();
		}
		HttpClientProvider.shutdown();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(
		ServletRequest req, ServletResponse resp, FilterChain chain)
	 throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
	    String uri = RequestUtils.getRequestURI(request).toLowerCase();
	    System.out.println("uri-------"+uri);
	    // Filtering is off only when the parameter is absent or exactly "false"; any other value,
	    // including "False", turns it on.
	    if ((this.filtFlag==null) || (this.filtFlag.equals("false"))) {
	         chain.doFilter(request, response);
	         return;
	    }

	    // Exclusions are checked before the session, so excluded URLs never trigger a login or
	    // artifact handling.
	    if (checkExcept(request)) {
	    	logger.info("request a except url , do not authenticate");
	        chain.doFilter(request, response);
	        
	        return;
	    }

		// There are four cases: no session with an artifact goes to the processor; no session and
		// no artifact goes to login; a session with no artifact passes through; a session with an
		// artifact is redirected to the same URL without it, so the artifact is not processed
		// again.
		if (!checkSession(request)) {
			if (checkArtifact(request)) {
				logger.info("process saml artifact");
				this.artifactProcessor.handle(request, response);
				return;
			}

			logger.info("sso session not found , redirect to login");
			gotoLogin(request, response);
		} else {
			if (!checkArtifact(request)) {
				logger.info("check sso session successful");
				chain.doFilter(request, response);
			} else {
				logger.info("clean artifact");
				response.sendRedirect(SAMLUtils.getClearRequestUrl(request));
			}
			return;
		}

	 }
	
	private final boolean checkExcept(HttpServletRequest request) {
		// This local variable hides the static field; the prefix list is read from the
		// configuration on every request.
		String[] notAuthenticate = this.config.getJ2EEAgentSet()
				.getNotAuthenticate();
		if ( (notAuthenticate == null) || (notAuthenticate.length == 0)) {
			return false;
		}
		 
		// The URI is lowercased but the configured prefixes are not, so a prefix containing
		// uppercase letters never matches.
		String uri = RequestUtils.getRequestURI(request).toLowerCase();
		
		if (logger.isDebugEnabled()) {
			logger.info("client request uri : " + uri);
		}
		 
		for (int i = 0; i < notAuthenticate.length; i++) {
			String next = notAuthenticate[i];
			if (uri.startsWith(next)) {
				
				if (logger.isDebugEnabled()) {
					logger.info("match : " + next);
				}				
				return true;
			}
		}
		return false;
	}
	
	private final boolean checkSession(HttpServletRequest request) {
		// A null or blank id means there is no SSO session, so there is no map lookup.
		String sid = SPUtil.getSessionId(request);
		 if ((sid ==null) || (sid.trim().equals("")))
			  return false;
		
		 HttpSession session = null;
		 try {
		    // Sessions are found only in the shared map filled by ArtifactProcessor.handle, not
		    // through the container's own session lookup.
		    session =  (HttpSession)JVMCache.SID_MAP.get(sid);
		 }catch(Exception e) {
			logger.error("SessionManagerException ! ", e);
			return false;
		}
		if (session == null) {
			return false;
		}
		
		try {
			// The window comes from the two dates stored at sign-on. On expiry the entry is
			// removed and the session invalidated, so the next request goes to login or artifact
			// handling.
			if (SAMLValidityChecker.checkValidity((Date) session
					.getAttribute(
							"_saml_not_before"),
					(Date) session.getAttribute(
							"_saml_not_on_or_after")))
			return true;

			JVMCache.SID_MAP.remove(sid);
			session.invalidate();		
			return false;
		} 		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private final boolean checkArtifact(HttpServletRequest request) {
		// Only presence matters: an empty SAMLArt value still routes the request to artifact
		// handling.
		if(request.getParameter("SAMLArt") != null) {
			logger.info("request.getParameter('SAMLArt')  is not null");
			return true;
		}
		logger.info("request.getParameter('SAMLArt')  is  null");
		return false;
	}
	
	 /**
	    * 跳转到错误页面
	    * @param request 用户请求
	    * @param response 用户响应
	    * @param code 错误代码
	    * @param location 错误位置
	    * @param detail 错误详细
	    * @throws ServletException
	    * @throws IOException
	    */ 
	   private final void gotoErrorPage(HttpServletRequest request, 
									    HttpServletResponse response,
								  		 String code,
									    	String location, 
 									    	String detail) 
	   throws ServletException, IOException {
		   if (logger.isDebugEnabled() ) {
				logger.info("forward to error page :" + "/error.jsp" + " ");
			 }
	   	    
			RequestUtils.getRequestDispatcher(request, "/error.jsp").forward(request, response);

	   	}
	 
	   /**
	    * 跳转到sso登陆
	    * @param request 用户请求
	    * @param response 用户响应
	    * @throws ServletException
	    * @throws IOException
	    */ 
	   private final void gotoLogin(HttpServletRequest request, 
				   						  HttpServletResponse response)
		throws IOException, ServletException {
		   // The principal attribute is cleared before redirecting, so a stale principal does not
		   // survive a failed session check.
		   clearUserPrincipal(request, response);
		   // getUsedGateway rescans and re-marks the gateways on each call; both calls return the
		   // same gateway unless a gateway's alive state changes between them.
		   String appId = this.config.getGatewayList().getUsedGateway().getAppId();
		   String url = SAMLUtils.buildUrlWithTargetAndArtifact(this.config.getGatewayList().getUsedGateway().getLoginURL(),  null, appId);
		   if (logger.isDebugEnabled()) {
				logger.info("send redirect to : " + url);
		  }
		  response.sendRedirect(url);
	   }
 
	   private final void clearUserPrincipal(HttpServletRequest request, HttpServletResponse response) {
		      HttpSession ss = request.getSession();
		      if (ss != null) {
		        ss.removeAttribute(this.config.getJ2EEAgentSet().getUserInfoKeyName());
		      }
		    }

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		 
        // Read first; a missing parameter leaves filtering off, but the configuration is still
        // loaded.
        filtFlag = filterConfig.getInitParameter("filtFlag");
		InputStream in = null;
		XMLConfiguration cfg = XMLConfiguration.getInstance();
		String spConfig = filterConfig.getInitParameter("SPConfig");
		// Without an SPConfig path init fails and the filter is not put into service.
		if (spConfig == null)
			throw new ServletException("Config file path not be set");
		if (logger.isDebugEnabled()) {
			logger.info("SPConfig path = " + spConfig);
		}
		ServletContext ctx = filterConfig.getServletContext();
		logger.info("Start initializing AccessController");
		 
		in = ctx.getResourceAsStream(spConfig);
		Document doc = null;
		try {
			doc = DocumentBuilderPool.getInstance(null, null).parse(in);
		} catch (JAXPException e) {
			e.printStackTrace();
			logger.error("", e);
			throw new ServletException(e);
		} catch (SAXException e) {
			e.printStackTrace();
			logger.error(" The XML parser error, please check " + spConfig
					+ " config.", e);
			throw new ServletException(e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("Read " + spConfig + " file error, please check web.xml config.",
					e);
			throw new ServletException(e);
		} finally {
			// The stream is closed whether parsing succeeds or fails.
			IoUtils.close(in);
		}
		try {
			cfg.configure(doc);
		} catch (AgentConfigException e) {
			e.printStackTrace();
			logger.error("", e);
			throw new ServletException(e);
		}
		// The field is set only after configure succeeds.
		this.config = cfg;
		
		// This must come after configure, because the constructor reads cookie, gateway and
		// error-page settings from the singleton.
		this.artifactProcessor = new ArtifactProcessor();
		
		this.principalSetter = PrincipalSetterFactory.build();
		
		// The test period is given in seconds and is converted to milliseconds, so 30 becomes
		// 30000; it is used both as the first delay and as the interval.
		long period = cfg.getAgentSet().getOffLine().getTestPeriod() * GatewayTimerTask.ONE_SECOND;
		// A daemon timer does not keep the JVM running, and destroy cancels it.
		gatewayTimer = new Timer("GatewayTimerTask", true);
		gatewayTimer.schedule(new GatewayTimerTask(), period, period);
		
		logger.info("Initialize AccessController complete");
	}
	
	/**
	    * 跳转到错误页面
	    * @param request 用户请求
	    * @param response 用户响应
	    * @param e 错误
	    * @throws IOException
	    */ 
	
	private void gotoErrorPage(HttpServletRequest request,HttpServletResponse response,Exception e) throws IOException{
		String msg = e.getMessage();
		response.sendRedirect("http://127.0.0.1:8081/rsm/webpage/caslogin/warn.jsp"+"?msg="+UrlCodec.encode(String.valueOf(msg)));
	}
}
