/*
 * End-to-end tests of the agent in the real web app against StandInIdp: requests without a session
 * go to login, an artifact coming back becomes a session holding a UserPrincipal, TARGET redirects
 * stay on the app, and each failure of artifact resolution ends on error.jsp with its reason. One
 * harness serves the whole class, so tests share the IdP and must restore what they change on it.
 */
package com.bratenia.assp.ias.sp.saml11.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.SAMLConfig;

import com.bratenia.assp.ias.sp.saml11.principle.UserPrincipal;
import com.bratenia.assp.ias.sp.saml11.util.ArtifactUtil;
import com.bratenia.assp.ias.sp.saml11.util.JVMCache;
import com.bratenia.assp.ias.sp.saml11.util.UrlCodec;

import idp.StandInIdp;

public class AgentFlowTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppHarness.start(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		WebAppHarness.stop();
	}

	private static String app() {
		return WebAppHarness.app;
	}

	@Test
	public void visitorWithoutSessionIsSentToLogin() throws Exception {
		WebAppHarness.Page p = new WebAppHarness().get(app() + "index.jsp");
		assertEquals(302, p.status);
		assertEquals("http://localhost:" + WebAppHarness.idp.getPort() + "/idp/login?appId=demo-app", p.location);
	}

	@Test
	public void artifactLoginOpensSessionAndShowsTheUser() throws Exception {
		WebAppHarness browser = new WebAppHarness();
		WebAppHarness.Page login = browser.browse(app());
		assertTrue(login.url.contains("/idp/login?appId=demo-app"));
		assertTrue(login.body.contains("name='user'"));

		// The extra query adds mode and a percent-encoded UTF-8 mail value, which later shows on
		// the page as the mail attribute.
		String back = browser.signIn("ann", "&mode=cert&mail=zo%C3%AB%40example.org");
		WebAppHarness.Page landed = browser.get(back);
		assertEquals(302, landed.status);
		// No TARGET was given, so the agent sends the browser to the app root.
		assertEquals(app(), landed.location);
		String sid = browser.cookies.get("_ias_client_token");
		// The agent's token cookie keys the server session in JVMCache.SID_MAP, and the principal
		// sits under the configured user-info key.
		UserPrincipal user = (UserPrincipal) ((HttpSession) JVMCache.SID_MAP.get(sid)).getAttribute("_bratenia_userinfo");
		assertEquals("ann", user.getName());

		WebAppHarness.Page page = browser.get(landed.location);
		assertEquals(200, page.status);
		assertTrue(page.body, page.body.contains("<b id=\"user\">ann</b>"));
		assertTrue(page.body.contains("<b id=\"authmode\">cert</b>"));
		assertTrue(page.body.contains("<td>mail</td><td>[zo&euml;@example.org]</td>"));
	}

	@Test
	public void browserArrivingWithArtifactOnlyKeepsItsSessionAndSeesItsUser() throws Exception {
		WebAppHarness browser = new WebAppHarness();
		// A second harness signs in, so this browser reaches the app carrying no cookies; TARGET
		// is spliced in as the first query parameter.
		WebAppHarness.Page landed = browser.get(new WebAppHarness().signIn("bob", "").replace("?", "?TARGET=/index.jsp&"));
		assertEquals(app() + "index.jsp", landed.location);
		String token = null;
		for (String c : landed.setCookies) {
			token = c.startsWith("_ias_client_token=") ? c : token;
		}
		// The token cookie must cover the whole app and be marked HttpOnly; the regexes ignore
		// case and spacing around attributes.
		assertTrue(landed.setCookies.toString(), token != null && token.matches("(?i).*;\\s*Path=/(;.*)?") && token.matches("(?i).*;\\s*HttpOnly.*"));
		assertTrue(browser.cookies.containsKey("JSESSIONID"));
		assertTrue(browser.get(landed.location).body.contains("<b id=\"user\">bob</b>"));
	}

	/** A new visitor's landing after signing in, with the query added to the artifact redirect. */
	private static String landing(String query) throws Exception {
		WebAppHarness browser = new WebAppHarness();
		browser.get(app());
		// Returns the agent's redirect after it consumes the artifact, read from Location without
		// following it.
		return browser.get(browser.signIn("bob", "").replace("?", "?" + query)).location;
	}

	@Test
	public void redirectGoesToLocalTargetOnly() throws Exception {
		// An absolute TARGET on the app is decoded with x=1 kept, a path is resolved on the app, a
		// foreign host drops TARGET but keeps k=v, and a non-http scheme falls back to the root.
		assertEquals(app() + "index.jsp?x=1", landing("TARGET=" + app() + "index.jsp%3Fx%3D1&"));
		assertEquals(app() + "error.jsp", landing("TARGET=/error.jsp&"));
		assertEquals(app() + "?k=v", landing("k=v&TARGET=http://elsewhere.example/&"));
		assertEquals(app(), landing("TARGET=ftp://localhost/&"));
	}

	@Test
	public void sessionServesPageStripsArtifactAndEndsWithItsAssertion() throws Exception {
		WebAppHarness browser = new WebAppHarness();
		browser.get(app());
		browser.get(browser.signIn("cy", ""));
		assertEquals(200, browser.get(app() + "index.jsp").status);
		WebAppHarness.Page stripped = browser.get(app() + "index.jsp?a=1&SAMLArt=AAAA");
		assertEquals(302, stripped.status);
		// A SAMLArt parameter on a signed-in request is removed by a redirect that keeps the other
		// parameters.
		assertEquals(app() + "index.jsp?a=1", stripped.location);

		String sid = browser.cookies.get("_ias_client_token");
		HttpSession session = (HttpSession) JVMCache.SID_MAP.get(sid);
		long skew = 1000L * SAMLConfig.instance().getIntProperty("org.opensaml.clock-skew");
		// An assertion expiry just inside the clock skew still serves the page; one second beyond
		// it ends the session, sends the browser to log in and removes the token from SID_MAP.
		session.setAttribute("_saml_not_on_or_after", new Date(System.currentTimeMillis() - skew + 5000));
		assertEquals("still within the clock skew", 200, browser.get(app() + "index.jsp").status);
		session.setAttribute("_saml_not_on_or_after", new Date(System.currentTimeMillis() - skew - 1000));
		WebAppHarness.Page expired = browser.get(app() + "index.jsp");
		assertEquals(302, expired.status);
		assertTrue(expired.location.contains("/idp/login?appId=demo-app"));
		assertNull(JVMCache.SID_MAP.get(sid));
	}

	@Test
	public void exceptedPageIsServedWithoutLogin() throws Exception {
		WebAppHarness.Page p = new WebAppHarness().get(app() + "error.jsp?msg=hello");
		assertEquals(200, p.status);
		assertTrue(p.body.contains("<span id=\"msg\">hello</span>"));
		assertFalse(new WebAppHarness().get(app() + "index.jsp").status == 200);
		// Exempt paths match from the start of the path, so error.jsp under sub/ still needs
		// login.
		assertEquals("an entry matches from the path's start only", 302, new WebAppHarness().get(app() + "sub/error.jsp").status);
	}

	/** Follows the artifact redirect back to the app and checks it ends on the error page showing why. */
	private static void endsOnErrorPage(String artifactRedirect, String why) throws Exception {
		WebAppHarness.Page p = new WebAppHarness().browse(artifactRedirect);
		assertTrue(p.url, p.url.startsWith(WebAppHarness.app + "error.jsp"));
		assertTrue(p.body, p.body.contains("Sign-in failed") && p.body.contains(why));
	}

	@Test
	public void badArtifactsEndOnTheErrorPage() throws Exception {
		String app = WebAppHarness.app;
		// An empty SAMLArt, a string that does not parse, and a well-formed artifact the IdP never
		// issued each fail with their own reason.
		endsOnErrorPage(app + "?SAMLArt=", "error.noArtifactParameter");
		endsOnErrorPage(app + "?SAMLArt=not-an-artifact", "must contain Artifacts");
		endsOnErrorPage(app + "?SAMLArt=" + UrlCodec.encode(ArtifactUtil.generateSAMLArt().encode()), "unknown artifact");

		// The first browse consumes the artifact; presenting the same redirect again must be
		// caught as a replay.
		String issued = new WebAppHarness().signIn("ann", "");
		new WebAppHarness().browse(issued);
		endsOnErrorPage(issued, "error.replayedArtifact");
	}

	@Test
	public void expiriesAtTheIdpEndOnTheErrorPage() throws Exception {
		StandInIdp idp = WebAppHarness.idp;
		long artifactLifetime = idp.artifactLifetime;
		long assertionLifetime = idp.assertionLifetime;
		try {
			idp.artifactLifetime = -1;
			endsOnErrorPage(new WebAppHarness().signIn("ann", ""), "error.aritfact.expired");
			idp.artifactLifetime = artifactLifetime;
			// The lifetime is negative by the skew plus one second, so the assertion is already
			// expired beyond the tolerance when it arrives.
			idp.assertionLifetime = -1000L * SAMLConfig.instance().getIntProperty("org.opensaml.clock-skew") - 1000;
			endsOnErrorPage(new WebAppHarness().signIn("ann", ""), "error.assertionExpired");
		} finally {
			idp.artifactLifetime = artifactLifetime;
			idp.assertionLifetime = assertionLifetime;
		}
	}

	@Test
	public void idpDownEndsOnTheErrorPage() throws Exception {
		// The artifact is issued before the IdP stops, so the failure comes from resolving it, not
		// from signing in.
		String issued = new WebAppHarness().signIn("ann", "");
		WebAppHarness.idp.stop();
		try {
			endsOnErrorPage(issued, "Connection refused");
		} finally {
			// The class-wide harness needs a running IdP, so a new one takes the same port.
			WebAppHarness.idp = new StandInIdp(WebAppHarness.idp.getPort(), "demo-app", WebAppHarness.app);
		}
	}
}
