/*
 * Checks the clock-skew rules of SAMLValidityChecker: a validity window is widened by the skew at
 * both ends, missing dates or conditions fail, and a request may be older than its live time by at
 * most the skew.
 */
package com.bratenia.assp.ias.sp.saml11;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLConfig;
import org.opensaml.SAMLRequest;

public class SAMLValidityCheckerTest {

	/**
	 * The OpenSAML clock-skew property is in seconds; every time here is in milliseconds.
	 */
	private static final long SKEW = 1000L * SAMLConfig.instance().getIntProperty("org.opensaml.clock-skew");

	private static Date at(long offset) {
		return new Date(System.currentTimeMillis() + offset);
	}

	@Test
	public void windowIsWidenedByTheClockSkew() {
		assertTrue(SAMLValidityChecker.checkValidity(at(-1000), at(60000)));
		// A start 5 s inside the skew ahead of now passes and one 5 s beyond it fails; the two
		// expiry lines mirror this on the past side.
		assertTrue("not yet valid, but within skew", SAMLValidityChecker.checkValidity(at(SKEW - 5000), at(SKEW + 60000)));
		assertFalse("not yet valid", SAMLValidityChecker.checkValidity(at(SKEW + 5000), at(SKEW + 60000)));
		assertTrue("expired, but within skew", SAMLValidityChecker.checkValidity(at(-60000), at(-SKEW + 5000)));
		assertFalse("expired", SAMLValidityChecker.checkValidity(at(-SKEW - 60000), at(-SKEW - 5000)));
	}

	@Test
	public void missingDatesOrAssertionAreRefused() {
		assertFalse(SAMLValidityChecker.checkValidity(null, at(60000)));
		assertFalse(SAMLValidityChecker.checkValidity(at(0), null));
		assertFalse(SAMLValidityChecker.checkValidity((SAMLAssertion) null));
		assertFalse("assertion without conditions", SAMLValidityChecker.checkValidity(new SAMLAssertion()));
	}

	@Test
	public void requestOlderThanLiveTimeAndSkewIsRefused() {
		SAMLRequest req = new SAMLRequest();
		req.setIssueInstant(at(-SKEW - 30000));
		// Issued SKEW + 30 s ago: a 60 s live time plus the skew covers that age, a 10 s live time
		// plus the skew does not.
		assertTrue(SAMLValidityChecker.checkValidity(req, 60000));
		assertFalse(SAMLValidityChecker.checkValidity(req, 10000));
	}
}
