package com.bratenia.assp.ias.sp.saml11.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.servlet.http.Cookie;

import org.junit.Test;

public class RequestHelpersTest {

	@Test
	public void sessionIdComesFromTheTokenCookie() {
		FakeRequest r = new FakeRequest();
		assertNull("no cookies", SPUtil.getSessionId(r.request()));
		r.answers.put("getCookies", new Cookie[] { new Cookie("JSESSIONID", "j") });
		assertNull(SPUtil.getSessionId(r.request()));
		r.answers.put("getCookies", new Cookie[] { new Cookie("JSESSIONID", "j"),
				new Cookie("_ias_client_token", "sid1"), new Cookie("_ias_client_token", "sid2") });
		assertEquals("sid1", SPUtil.getSessionId(r.request()));
	}

	@Test
	public void offLineFlagIsReadFromTheSession() {
		FakeRequest r = new FakeRequest();
		assertFalse(SPUtil.isOffLine(r.request()));
		r.sessionAttributes.put("_idp_offline", "");
		assertFalse(SPUtil.isOffLine(r.request()));
		r.sessionAttributes.put("_idp_offline", "isOffLine");
		assertTrue(SPUtil.isOffLine(r.request()));
	}

	@Test
	public void jdkVersionIsReadFromTheRunningJava() {
		String real = System.getProperty("java.version");
		try {
			System.setProperty("java.version", "1.6.0_45");
			assertEquals(16, SPUtil.jdkVesion());
			System.setProperty("java.version", "17.0.15");
			assertEquals(170, SPUtil.jdkVesion());
		} finally {
			System.setProperty("java.version", real);
		}
	}

	@Test
	public void requestUriPrefersIncludePathThenServletPathThenUri() {
		FakeRequest r = new FakeRequest();
		r.answers.put("getContextPath", "/ctx");
		r.answers.put("getRequestURI", "/ctx/a/b/x");
		r.answers.put("getPathInfo", "/x");
		r.answers.put("getServletPath", "");
		assertEquals("/a/b", RequestUtils.getRequestURI(r.request()));
		r.answers.put("getServletPath", "/page.jsp");
		assertEquals("/page.jsp", RequestUtils.getRequestURI(r.request()));
		r.attributes.put("javax.servlet.include.servlet_path", "/inc.jsp");
		assertEquals("/inc.jsp", RequestUtils.getRequestURI(r.request()));
	}

	@Test
	public void dispatcherPathIsJoinedToTheServletPath() {
		FakeRequest r = new FakeRequest();
		r.answers.put("getServletPath", "/app/");
		RequestUtils.getRequestDispatcher(r.request(), "error.jsp");
		RequestUtils.getRequestDispatcher(r.request(), "/APP/x.jsp");
		assertEquals(Arrays.asList("/app/error.jsp", "/APP/x.jsp"), r.dispatched);
	}
}
