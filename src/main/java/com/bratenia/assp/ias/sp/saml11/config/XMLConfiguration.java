/*
 * Reads the agent's XML settings document into the fields of BaseConfiguration, through one shared
 * instance created at class load. configure walks the document in a fixed order: cookie settings,
 * the gateway list, the J2EE agent settings, the user-info scope derived from those settings, and
 * the workflow options. Most lookups search by tag name anywhere under the root and take the first
 * match, so a tag name used in two sections is read from whichever comes first in document order.
 * Before configure runs, the inherited getters return null.
 */
package com.bratenia.assp.ias.sp.saml11.config;

import com.bratenia.assp.ias.sp.saml11.SAMLAttributes;
import com.bratenia.assp.ias.sp.saml11.config.bean.AgentSet;
import com.bratenia.assp.ias.sp.saml11.config.bean.Gateway;
import com.bratenia.assp.ias.sp.saml11.config.bean.J2EEAgentSet;
import com.bratenia.assp.ias.sp.saml11.config.bean.SelfExpOid;
import com.bratenia.assp.ias.sp.saml11.config.bean.WorkFlowSet;
import com.bratenia.assp.ias.sp.saml11.config.util.GatewayList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class XMLConfiguration extends BaseConfiguration {

    private static final Log logger = LogFactory.getLog(XMLConfiguration.class);
	
	/*
	 * Block Agent settings item or tag
	 */
    private static final String KEY_AGENTSETTINGS_OFFLINESTRATEGY = "OffLineStrategy";
    
    private static final String KEY_AGENTSETTINGS_OFFLINESTRATEGY_ENABLE = "Enable";
    
    private static final String KEY_AGENTSETTINGS_ACCESSWHENNOGATEWAYAVAILABLE = "AccessWhenNoGatewayAvailable";
    
	private static final String KEY_AGENTSETTINGS_TESTPERIOD = "TestPeriod";
	
	private static final String KEY_AGENTSETTINGS_TOKENSETTINGS_MAXDISCREPANCY = "MaxDiscrepancy";

	private static final String KEY_AGENTSETTINGS_LOCALSESSION_MAXIDLETIME = "MaxIdleTime";
	
	private static final String KEY_AGENTSETTINGS_LOCALSESSION_LIVETIME = "LiveTime";
	
	private static final String KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_DOMAIN = "Domain";
	
    private static final String KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_SECURE = "Secure";
    
    private static final String KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_PATH = "Path";
    
    private static final String KEY_J2EEAGENTSETTING_VERSION = "Version";
    
    private static final String KEY_J2EEAGENTSETTING_USERINFOKEYNAME = "UserInfoKeyName";
    
    private static final String KEY_J2EEAGENTSETTING_USERINFOSCOPE = "UserInfoScope";
    
    private static final String KEY_J2EEAGENTSETTING_ERRORPAGE = "ErrorPage";
    
    private static final String KEY_J2EEAGENTSETTING_OUTPUTDEBUG = "OutputDebugLog";
    
    private static final String KEY_J2EEAGENTSETTING_NOTAUTHENTICATE = "NotAuthenticate";
    
    private static final String KEY_J2EEAGENTSETTING_NOTAUTHENTICATE_URI = "URI";
    
	/*
	 * Block Gateway list item or tag
	 */
	private static final String KEY_GATEWAYLIST_GATEWAY = "Gateway";
	
	private static final String KEY_GATEWAYLIST_GATEWAY_AVAILABLETESTING = "AvailableTesting";
	
	private static final String KEY_GATEWAYLIST_GATEWAY_AVAILABLETESTING_CORRECTACK = "CorrectAck";
	
	private static final String KEY_GATEWAYLIST_GATEWAY_LOGINURL = "LoginURL";

	private static final String KEY_GATEWAYLIST_GATEWAY_IDPQUERY = "IdpQuery";

	private static final String KEY_GATEWAYLIST_GATEWAY_IDPQUERY_IDPURL = "IdpUrl";
	
	/*
	 * BlockWorkFlow settings item or tag
	 */
	private static final String KEY_GATEWAYLIST_GATEWAY_INSURANCE_NUMBER_IFPARSING = "InsuranceNumberParsing";

	private static final String KEY_GATEWAYLIST_GATEWAY_ICREGISTRATION_NUMBER_IFPARSING = "ICRegistrationNumberParsing";
	
	private static final String KEY_GATEWAYLIST_GATEWAY_TAXATION_NUMBER_IFPARSING = "TaxationNumberParsing";
		
	private static final String KEY_GATEWAYLIST_GATEWAY_ORGANIZATION_NUMBER_IFPARSING = "OrganizationCodeParsing";
	
	private static final String KEY_GATEWAYLIST_GATEWAY_IDENTIFYCODE_NUMBER_IFPARSING = "IdentifyCodeParsing";
	
	private static final String KEY_GATEWAYLIST_GATEWAY_SELFEXP_IFPARSING = "SelfExpParsing";
	
	private static final String KEY_GATEWAYLIST_GATEWAY_SELFEXP_OID = "selfExpOid";
	
	private static final XMLConfiguration instance;
    
    static {
        // Built eagerly so getInstance never returns null; it holds no settings until configure is
        // called.
        instance = new XMLConfiguration();
    }
    
    private Document document;
    
    public static final XMLConfiguration getInstance(){
        return instance;
    }

	/**
	 * Synchronized so that concurrent configure calls run one after another. A parse error stops
	 * the sequence and leaves the steps already done in place.
	 */
	public final synchronized void configure(Document doc) throws AgentConfigException{
		this.document = doc;
		Element root = this.document.getDocumentElement();
		this.parseAgentSet(root);
		this.parseGatewayList( root );
		this.parseJ2EEAgentSet( root );
		// Must follow parseJ2EEAgentSet, since it reads the scope from the J2EEAgentSet that step
		// creates; called before it, it would read a missing or stale J2EEAgentSet.
		this.parseUserInfoScope();
		this.parseWorkFlowSet( root );
	}
	
	/**
	 * 解析工作流选项
	 * @param root
	 * @throws AgentConfigException
	 */
	private void parseWorkFlowSet( Element root ) throws AgentConfigException{
		WorkFlowSet work = new WorkFlowSet();
		List<SAMLAttributes.SAMLAttributeName> attributes = new ArrayList<SAMLAttributes.SAMLAttributeName>();

		// The first WorkFlowSettings element is used and must exist, as must its AccessControl and
		// UserAttributes children, since each item(0) is dereferenced.
		NodeList nodes = root.getElementsByTagName("WorkFlowSettings");
		Element e = (Element)nodes.item(0);		
		//获得是否进行用户访问资源鉴权的属性
		String s = ((Element)e.getElementsByTagName("AccessControl").item(0)).getAttribute("CheckAccessAuthority");
		// Boolean.valueOf is true only for "true" in any letter case; any other text, such as
		// "yes" or "1", gives false.
		work.setCheckAccessAuthority(Boolean.valueOf(s));
		//获得从IdP响应中查询用户信息的属性
		s = ((Element)e.getElementsByTagName("UserAttributes").item(0)).getAttribute("Query");
		// Matching is case-sensitive: "all" and "portion" map to the upper-case forms, while
		// anything else, including "ALL", becomes "NONE".
		if ("all".equals(s)){
			work.setQuery("ALL");
		} else if("portion".equals(s)){
			work.setQuery("PORTION");
		} else {
			work.setQuery("NONE");
		}
		//获得要查询的属性
		nodes = e.getElementsByTagName( "Attr" );
		// Every Attr element anywhere inside WorkFlowSettings is collected in document order, each
		// as a name and namespace pair read from its attributes.
		for( int i=0; i<nodes.getLength(); i++ ){
			if( nodes.item(i) instanceof Element ){
				Element el = (Element)nodes.item(i);
				String name = el.getAttribute( "name" );
				String namespace = el.getAttribute( "namespace" );
				SAMLAttributes.SAMLAttributeName samlName = new SAMLAttributes.SAMLAttributeName(name, namespace);
				attributes.add(samlName);
			}
		}
		work.setQueryList(attributes);
		//获得是否需要自定义数据解析
		List<SelfExpOid> selfExpOids = new ArrayList<SelfExpOid>();
		// Each of these six parsing switches needs its element to be present, and only its Enable
		// attribute is read. The equalsIgnoreCase checks further down turn "TRUE" or "true" into
		// true and anything else into false.
		String ifInsuranceNumber = ((Element) e.getElementsByTagName(
						KEY_GATEWAYLIST_GATEWAY_INSURANCE_NUMBER_IFPARSING)
						.item(0)).getAttribute( "Enable" );
		String ifICRegistrationNumber = ((Element) e.getElementsByTagName(
						KEY_GATEWAYLIST_GATEWAY_ICREGISTRATION_NUMBER_IFPARSING)
						.item(0)).getAttribute( "Enable" );
		String ifTaxationNumber = ((Element) e.getElementsByTagName(
						KEY_GATEWAYLIST_GATEWAY_TAXATION_NUMBER_IFPARSING)
						.item(0)).getAttribute( "Enable" );
		String ifOrganizationCode = ((Element) e.getElementsByTagName(
						KEY_GATEWAYLIST_GATEWAY_ORGANIZATION_NUMBER_IFPARSING)
						.item(0)).getAttribute( "Enable" );
		String ifIdentifyCode = ((Element) e.getElementsByTagName(
						KEY_GATEWAYLIST_GATEWAY_IDENTIFYCODE_NUMBER_IFPARSING)
						.item(0)).getAttribute( "Enable" );
		String ifSelfExpParsing = ((Element) e.getElementsByTagName(
						KEY_GATEWAYLIST_GATEWAY_SELFEXP_IFPARSING)
						.item(0)).getAttribute( "Enable" );
		nodes = e.getElementsByTagName( KEY_GATEWAYLIST_GATEWAY_SELFEXP_OID);
		for( int i=0; i<nodes.getLength(); i++ ){
			// Each selfExpOid element must contain text, since its first child's value becomes the
			// OID value paired with the element's name and namespace.
			String value = nodes.item(i).getFirstChild().getNodeValue();
			Element el = (Element)nodes.item(i);
			String name = el.getAttribute( "name" );
			String namespace = el.getAttribute( "namespace" );
			selfExpOids.add(new SelfExpOid(name, namespace, value));
		}
		work.setSelfExpOids( selfExpOids );
		work.setInsuranceNumberParsing("true".equalsIgnoreCase( ifInsuranceNumber ));
		work.setICRegistrationNumberParsing("true".equalsIgnoreCase(ifICRegistrationNumber));
		work.setTaxationNumberParsing("true".equalsIgnoreCase( ifTaxationNumber ));
		work.setOrganizationCodeParsing("true".equalsIgnoreCase( ifOrganizationCode ));
		work.setIdentifyCodeParsing("true".equalsIgnoreCase( ifIdentifyCode ));
		work.setParseSelfCertExp("true".equalsIgnoreCase( ifSelfExpParsing ));
		// The field is replaced only after every lookup above has succeeded, so a failure keeps
		// the previous workflow settings.
		this.workFlowSet = work;
	}
	
	/**
	 * 根据parseJ2EEAgentSet解析的结果，决定存放信息的存放对象session or request
	 */
	private void parseUserInfoScope() {
		// UserInfoScope must have had text, since a null scope cannot be compared below.
		String scope = this.getJ2EEAgentSet().getUserInfoScope();
		
		if( logger.isDebugEnabled() ){
			logger.debug("UserInfoScope = [" + scope + "]");
		}
		
		// Only "request", in any letter case, selects request scope; any other value, such as
		// "session" or "application", selects session scope.
		if (scope.equalsIgnoreCase("request")){
			this.useSessionScope = false;
		} else{
			this.useSessionScope = true;
		}
	}
	
	/**
	 * 解析商业认证中心配置列表
	 * @param root - 根节点
	 * @throws AgentConfigException
	 */
	@SuppressWarnings("unchecked")
	private void parseGatewayList( Element root) throws AgentConfigException{
		// The list is replaced before parsing, so a bad gateway entry leaves only the gateways
		// before it in the new list.
		this.gatewayList = new GatewayList();
		
		NodeList list = root.getElementsByTagName( KEY_GATEWAYLIST_GATEWAY );
		// Gateway elements are taken in document order; each must carry an integer order
		// attribute, or parseInt throws NumberFormatException.
		for( int i=0; i<list.getLength(); i++ ){
			if( list.item(i) instanceof Element ){
				Element e = (Element)list.item(i);
				int order = Integer.parseInt( e.getAttribute( "order" ) );
				
				NodeList nodes = e.getElementsByTagName( KEY_GATEWAYLIST_GATEWAY_LOGINURL);
				// LoginURL and AppId must be present with text, and one IdpQuery element must
				// exist; only the first of each inside this Gateway is read.
				String loginURL = nodes.item(0).getFirstChild().getNodeValue();
				nodes = e.getElementsByTagName( "AppId" );
				String appId = nodes.item(0).getFirstChild().getNodeValue();
				nodes = e.getElementsByTagName( KEY_GATEWAYLIST_GATEWAY_IDPQUERY );
				Element idpurl = (Element)nodes.item(0);
				nodes = idpurl.getElementsByTagName( KEY_GATEWAYLIST_GATEWAY_IDPQUERY_IDPURL );
				
				try{
					// The URI is constructed only to validate the text. With the escaped flag
					// true, commons-httpclient rejects text that is not a well-formed escaped URI,
					// and that rejection becomes an AgentConfigException.
					new URI( loginURL, true );
				}catch( URIException ex){
					// The single-argument constructor keeps this text as both the error code and
					// the exception message.
					throw new AgentConfigException("The " + loginURL + " is not URI Object. please check " +
							" " + loginURL + " value.");	
				}
				
				List idpQueryList = new ArrayList();
				// Every IdpUrl inside the first IdpQuery is validated the same way and kept in
				// document order; one bad URL aborts the whole parse.
				for( int j=0; nodes != null && j<nodes.getLength(); j++ ){
					String idpQuery = nodes.item(j).getFirstChild().getNodeValue();
					try{
						new URI( idpQuery, true );
					}catch( URIException ex){
						throw new AgentConfigException("The " + idpQuery + " is not a URI Object. please check " +
								" " + idpQuery + " value.");	
					}
					idpQueryList.add( idpQuery );
				}
				
				Gateway gateway = new Gateway();
				gateway.setIdpQuery(idpQueryList);
				gateway.setLoginURL(loginURL);
				// Each newly parsed gateway starts as not used and alive, whatever state an
				// earlier configuration had.
				gateway.setUsed(false);
				gateway.setOrder(order);
				gateway.setAppId( appId );
				
				gateway.setAlive(true);
				
				this.gatewayList.add(gateway);
			}
		}
		
	}
	
	/**
	 * 解析Agent中J2EE Agent的计算属性。
	 * @param root
	 * @throws AgentConfigException
	 */
	@SuppressWarnings("unchecked")
	private void parseJ2EEAgentSet( Element root ) throws AgentConfigException{
		String version = null;
		String userInfoKeyName = null;
		String userInfoScope = null;
		String errorPage = null;
		boolean debug= false;
		
		//J2EE Agent的版本
		NodeList nodes = root.getElementsByTagName( KEY_J2EEAGENTSETTING_VERSION );
		// Each J2EE setting below comes from the first element of that name anywhere under the
		// root, and that element must exist. An empty element leaves the value null, or false for
		// the debug flag.
		Element e = (Element)nodes.item(0);
		if( e.getFirstChild() != null){
			version = e.getFirstChild().getNodeValue();
		}
		//J2EE下放置用户信息的字段Key值名称，可能在request或session作用域下
		nodes = root.getElementsByTagName( KEY_J2EEAGENTSETTING_USERINFOKEYNAME );
		e = (Element)nodes.item(0);
		if( e.getFirstChild() != null){
			userInfoKeyName = e.getFirstChild().getNodeValue();
		}
		//设定上述字段的作用域
		nodes = root.getElementsByTagName( KEY_J2EEAGENTSETTING_USERINFOSCOPE );
		e = (Element)nodes.item(0);
		if( e.getFirstChild() != null){
			userInfoScope = e.getFirstChild().getNodeValue();
		}
		//认证失败后，用户被Agent引导到的错误地址。
		nodes = root.getElementsByTagName( KEY_J2EEAGENTSETTING_ERRORPAGE );
		e = (Element)nodes.item(0);
		if( e.getFirstChild() != null){
			errorPage = e.getFirstChild().getNodeValue();
		}
		//设置是否日志记录调试信息。
		nodes = root.getElementsByTagName( KEY_J2EEAGENTSETTING_OUTPUTDEBUG );
		e = (Element)nodes.item(0);
		if( e.getFirstChild() != null){
			String outputDebugLog = e.getFirstChild().getNodeValue();
			// Boolean.valueOf gives true only for "true" ignoring case, so a value of "yes" turns
			// debug logging off.
			debug = Boolean.valueOf(outputDebugLog);
		}
		
		// The J2EEAgentSet is assigned before the NotAuthenticate list is read, so a failure there
		// leaves the new settings without a white list.
		this.j2EEAgentSet = new J2EEAgentSet(version, userInfoKeyName, 
				userInfoScope, errorPage, debug);

		//认证时不被自动访问控制的白名单配置
		nodes = root.getElementsByTagName( KEY_J2EEAGENTSETTING_NOTAUTHENTICATE );
		// NotAuthenticate must exist; it may hold no URI elements, which gives an empty array.
		e = (Element)nodes.item(0);
		nodes = e.getElementsByTagName( KEY_J2EEAGENTSETTING_NOTAUTHENTICATE_URI );
		
		// The array is sized to the URI count, and each URI element must contain text; for
		// example, three URI entries fill indexes 0 to 2 in document order.
		String[] notAuthenticate = new String[ nodes.getLength() ];
		for( int j=0; nodes != null && j<nodes.getLength(); j++ ){
			String uri = nodes.item(j).getFirstChild().getNodeValue();
			notAuthenticate[j] = uri;
		}
		this.j2EEAgentSet.setNotAuthenticate(notAuthenticate);
	}
	
	/**
	 * 解析Agent的Cookie等设置
	 * @param root
	 * @throws AgentConfigException
	 */
	private void parseAgentSet( Element root ) throws AgentConfigException{
		/*
		 * 离线工作策略参数变量
		 */
        boolean enable = false;
		String accessStrategy = null;
		int testPeriod = 0;
		/*
		 * X509Token参数变量
		 */
		int maxDiscrepancy = 0;
		/*
		 * LibertyAgentSession参数变量
		 */
		int maxIdleTime = 0;
		int liveTime = 0;
		/*
		 * CookieAttributes参数变量
		 */
		String domain = null;
		boolean secure = false;
		String path = null;
		// -1 stays in force when the CookieMaxAge element is empty.
		int cookieMaxAge=  -1;
        //cookie 存放域
		NodeList nodes = root.getElementsByTagName( KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_DOMAIN );
		// Domain, CookieMaxAge, Secure and Path are each taken from the first element of that name
		// anywhere in the document, and that element must exist. An empty element keeps the
		// declared default.
		Element e = (Element)nodes.item(0);
		if( e.getFirstChild() != null){
			domain = e.getFirstChild().getNodeValue();
		}
        //cookieMaxAge参数设置
		nodes = root.getElementsByTagName( "CookieMaxAge" );
		e = (Element)nodes.item(0);
		if( e.getFirstChild() != null){
			String CookieMaxAge = e.getFirstChild().getNodeValue();
            // Text that is not a decimal integer makes Integer.valueOf throw
            // NumberFormatException, which is not an AgentConfigException and passes out of
            // configure as it is.
            cookieMaxAge = Integer.valueOf(CookieMaxAge);
		}
        //是否安全cookie域
        nodes = root.getElementsByTagName( KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_SECURE );
        e = (Element)nodes.item(0);
        if( e.getFirstChild() != null){
            String cookieSecure = e.getFirstChild().getNodeValue();
            // Only "true", ignoring case, marks the cookie secure.
            secure= Boolean.valueOf(cookieSecure);
        }
        //cookie的path
        nodes = root.getElementsByTagName( KEY_AGENTSETTINGS_LOCALSESSION_COOKIE_PATH );
        e = (Element)nodes.item(0);
        if( e.getFirstChild() != null){
            path = e.getFirstChild().getNodeValue();
        }
        // Only the four cookie values come from the document; the offline-strategy, token and
        // session arguments are passed with the values they are declared with.
        this.agentSet = new AgentSet( enable, accessStrategy, testPeriod,
                maxDiscrepancy, maxIdleTime, liveTime,
                domain, secure, path, cookieMaxAge );
	}

}
