package com.bratenia.assp.ias.sp.saml11.control;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.SAMLConfig;

import com.bratenia.assp.ias.sp.saml11.util.ArtifactUtil;
import com.bratenia.assp.ias.sp.saml11.util.UrlCodec;

import idp.StandInIdp;

public class LoginErrorTest {

	@BeforeClass
	public static void start() throws Exception {
		WebAppHarness.start(null);
	}

	@AfterClass
	public static void stop() throws Exception {
		WebAppHarness.stop();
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
		endsOnErrorPage(app + "?SAMLArt=", "error.noArtifactParameter");
		endsOnErrorPage(app + "?SAMLArt=not-an-artifact", "must contain Artifacts");
		endsOnErrorPage(app + "?SAMLArt=" + UrlCodec.encode(ArtifactUtil.generateSAMLArt().encode()), "unknown artifact");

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
			idp.assertionLifetime = -1000L * SAMLConfig.instance().getIntProperty("org.opensaml.clock-skew") - 1000;
			endsOnErrorPage(new WebAppHarness().signIn("ann", ""), "error.assertionExpired");
		} finally {
			idp.artifactLifetime = artifactLifetime;
			idp.assertionLifetime = assertionLifetime;
		}
	}

	@Test
	public void idpDownEndsOnTheErrorPage() throws Exception {
		String issued = new WebAppHarness().signIn("ann", "");
		WebAppHarness.idp.stop();
		try {
			endsOnErrorPage(issued, "Connection refused");
		} finally {
			WebAppHarness.idp = new StandInIdp(WebAppHarness.idp.getPort(), "demo-app", WebAppHarness.app);
		}
	}
}
