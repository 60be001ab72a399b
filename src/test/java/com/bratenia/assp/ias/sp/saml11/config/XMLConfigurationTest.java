package com.bratenia.assp.ias.sp.saml11.config;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.w3c.dom.Document;

import com.bratenia.assp.ias.sp.saml11.config.jaxp.DocumentBuilderPool;

public class XMLConfigurationTest {

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderPool.getInstance(null, null).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	private static String withGateway(String loginUrl, String idpUrl) {
		return "<AgentConfig><Domain/><CookieMaxAge/><Secure/><Path/><Gateway order='1'><LoginURL>" + loginUrl
				+ "</LoginURL><AppId>app</AppId><IdpQuery><IdpUrl>" + idpUrl + "</IdpUrl></IdpQuery></Gateway></AgentConfig>";
	}

	@Test
	public void malformedGatewayUrlsAreRefusedWithTheirText() throws Exception {
		String[][] cases = { { "http://h/log in", "http://h/q" }, { "http://h/login", "http://h/q uery" } };
		for (String[] c : cases) {
			try {
				XMLConfiguration.getInstance().configure(parse(withGateway(c[0], c[1])));
				fail("accepted " + c[0] + " " + c[1]);
			} catch (AgentConfigException e) {
				String bad = c[0].contains(" ") ? c[0] : c[1];
				assertTrue(e.getMessage().startsWith("The " + bad + " is "));
				assertTrue(e.getMessage().endsWith(" " + bad + " value."));
			}
		}
	}
}
