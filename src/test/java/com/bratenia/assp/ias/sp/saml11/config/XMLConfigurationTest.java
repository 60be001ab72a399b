/*
 * Feeds AgentConfig.xml text through XMLConfiguration and checks the values it yields: the shipped
 * file as is, edited copies that probe letter case and empty values, and gateway urls that must be
 * rejected. Each variant comes from String.replace on the shipped text, so a snippet that no
 * longer occurs verbatim in that file leaves the text unchanged without any error.
 */
package com.bratenia.assp.ias.sp.saml11.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.w3c.dom.Document;

import com.bratenia.assp.ias.sp.saml11.SAMLAttributes;
import com.bratenia.assp.ias.sp.saml11.config.bean.AgentSet;
import com.bratenia.assp.ias.sp.saml11.config.bean.Gateway;
import com.bratenia.assp.ias.sp.saml11.config.bean.SelfExpOid;
import com.bratenia.assp.ias.sp.saml11.config.bean.WorkFlowSet;
import com.bratenia.assp.ias.sp.saml11.config.jaxp.DocumentBuilderPool;
import com.bratenia.assp.ias.sp.saml11.config.util.GatewayTimerTask;
import com.bratenia.assp.ias.sp.saml11.util.StandardOutput;

public class XMLConfigurationTest {

	/**
	 * Resolved against the working directory, so these tests expect to run from the project root.
	 */
	private static final String SHIPPED = "WebRoot/WEB-INF/config/AgentConfig.xml";

	/**
	 * Parses with a pool built without configurators, then reconfigures the shared getInstance
	 * object and returns it, so each test reads the settings it just loaded.
	 */
	private static XMLConfiguration configure(String xml) throws Exception {
		Document doc = DocumentBuilderPool.getInstance(null, null).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		XMLConfiguration.getInstance().configure(doc);
		return XMLConfiguration.getInstance();
	}

	private static String shipped() throws Exception {
		return new String(Files.readAllBytes(Paths.get(SHIPPED)), "UTF-8");
	}

	@Test
	public void shippedConfigIsRead() throws Exception {
		XMLConfiguration conf = configure(shipped());

		AgentSet.CookieSet cookie = conf.getAgentSet().getCookie();
		assertEquals("/", cookie.getPath());
		assertFalse(cookie.isSecure());
		// The shipped CookieMaxAge element is empty, and an empty value reads as -1.
		assertEquals(-1, cookie.getCookieMaxAge());
		assertEquals(60, conf.getAgentSet().getOffLine().getTestPeriod());

		Gateway gateway = conf.getGatewayList().getUsedGateway();
		assertEquals("http://localhost:8090/idp/login", gateway.getLoginURL());
		assertEquals("demo-app", gateway.getAppId());
		assertEquals(Collections.singletonList("http://localhost:8090/idp/query"), gateway.getIdpQuery());

		assertEquals("_bratenia_userinfo", conf.getJ2EEAgentSet().getUserInfoKeyName());
		assertEquals("/error.jsp", conf.getJ2EEAgentSet().getErrorPage());
		assertArrayEquals(new String[] { "/error.jsp" }, conf.getJ2EEAgentSet().getNotAuthenticate());
		assertTrue(conf.isUseSessionScope());

		WorkFlowSet work = conf.getWorkFlowSet();
		assertEquals(WorkFlowSet.UserAttributesQuery.USER_ATTR_PORTION, work.getQuery());
		assertEquals(Collections.singletonList(new SAMLAttributes.SAMLAttributeName("mail", SAMLAttributes.DEFAULT_NS)),
				work.getQueryList());
		SelfExpOid oid = (SelfExpOid) work.getSelfExpOids().get(0);
		assertEquals("employeeNumber", oid.getName());
		assertEquals("1.2.3.4.5", oid.getValue());
		// All three switches are off in the shipped file.
		assertFalse(work.isCheckAccessAuthority() || work.isParseSelfCertExp() || work.isInsuranceNumberParsing());
	}

	@Test
	public void settingValuesFollowTheirCaseRules() throws Exception {
		// Boolean attributes accept upper and mixed case such as TRUE and True, and any scope
		// other than session, here Request, turns session scope off.
		String xml = shipped().replace("<UserInfoScope>session", "<UserInfoScope>Request")
				.replace("CheckAccessAuthority=\"false\"", "CheckAccessAuthority=\"TRUE\"")
				.replace("<SelfExpParsing Enable=\"false\"", "<SelfExpParsing Enable=\"True\"")
				.replace("<CookieMaxAge></CookieMaxAge>", "<CookieMaxAge>30</CookieMaxAge>");
		XMLConfiguration conf = configure(xml.replace("Query=\"portion\"", "Query=\"all\""));
		assertFalse(conf.isUseSessionScope());
		assertTrue(conf.getWorkFlowSet().isCheckAccessAuthority());
		assertTrue(conf.getWorkFlowSet().isParseSelfCertExp());
		assertEquals(30, conf.getAgentSet().getCookie().getCookieMaxAge());
		assertEquals(WorkFlowSet.UserAttributesQuery.USER_ATTR_ALL, conf.getWorkFlowSet().getQuery());
		// The query mode is case-sensitive: all selects USER_ATTR_ALL, while ALL is not recognised
		// and falls to USER_ATTR_NONE.
		conf = configure(xml.replace("Query=\"portion\"", "Query=\"ALL\""));
		assertEquals(WorkFlowSet.UserAttributesQuery.USER_ATTR_NONE, conf.getWorkFlowSet().getQuery());
	}

	@Test
	public void malformedGatewayUrlsAreRefusedWithTheirText() throws Exception {
		String xml = shipped();
		String[] bad = { "http://localhost:8090/idp/log in", "http://localhost:8090/idp/q uery" };
		String[] good = { "http://localhost:8090/idp/login", "http://localhost:8090/idp/query" };
		// Each pass breaks one url in a fresh copy, the login url first and then the query url;
		// the inserted space makes it malformed.
		for (int i = 0; i < bad.length; i++) {
			try {
				configure(xml.replace(good[i], bad[i]));
				fail("accepted " + bad[i]);
			} catch (AgentConfigException e) {
				// The rejection message must name the offending url twice, after "The " at its
				// start and before " value." at its end.
				assertTrue(e.getMessage(), e.getMessage().startsWith("The " + bad[i] + " is "));
				assertTrue(e.getMessage().endsWith(" " + bad[i] + " value."));
			}
		}
	}

	@Test
	public void gatewayTimerTaskMainPrintsTheFirstLoginUrl() {
		// Captures what main writes to standard output, which must be just the first gateway's
		// login url, surrounding whitespace aside.
		String printed = StandardOutput.of(() -> GatewayTimerTask.main(new String[0]));
		assertEquals("http://localhost:8090/idp/login", printed.trim());
	}
}
