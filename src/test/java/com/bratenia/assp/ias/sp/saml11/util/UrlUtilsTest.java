package com.bratenia.assp.ias.sp.saml11.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class UrlUtilsTest {

	@Test
	public void removeQueryStringDropsEveryMatchingParameter() {
		assertEquals("http://h/a", UrlUtils.removeQueryString("http://h/a?SAMLArt=1", "SAMLArt"));
		assertEquals("http://h/a?x=1&y=3", UrlUtils.removeQueryString("http://h/a?x=1&TARGET=2&y=3", "TARGET"));
		assertEquals("http://h/a", UrlUtils.removeQueryString("http://h/a", "TARGET"));
		assertEquals("http://h/a?x=1", UrlUtils.removeQueryString("http://h/a?x=1", "TARGET"));
	}

	@Test
	public void cleanUrlDropsArtifactAndTarget() {
		assertEquals("http://h/p?k=v", SAMLUtils.cleanUrl("http://h/p?SAMLArt=AA%2B&k=v&TARGET=http%3A%2F%2Fh"));
	}

	@Test
	public void appendedParametersAreUtf8Encoded() {
		assertEquals("http://h/login?appId=a+b%2F%E4%B8%AD", UrlUtils.appendQueryString("http://h/login", "appId", "a b/中"));
		assertEquals("http://h/login?x=1&y=2", UrlUtils.appendQueryString("http://h/login?x=1", "y", "2"));
		assertEquals("http://h/login?loginUrl=http%3A%2F%2Fsp%2F&appId=app1",
				SAMLUtils.buildUrlWithTargetAndArtifact("http://h/login?SAMLArt=old", "http://sp/", "app1"));
		assertEquals("http://h/login", SAMLUtils.buildUrlWithTargetAndArtifact("http://h/login", " ", null));
	}

	@Test
	public void datesRoundTripInUtc() throws Exception {
		Date d = new Date(1234567890123L);
		assertEquals("2009-02-13T23:31:30.123Z", SAMLUtils.formatDate(d));
		assertEquals(d, SAMLUtils.parseDate("2009-02-13T23:31:30.123Z"));
		assertEquals(new Date(1234567890000L), SAMLUtils.parseDate("2009-02-13T23:31:30Z"));
	}
}
