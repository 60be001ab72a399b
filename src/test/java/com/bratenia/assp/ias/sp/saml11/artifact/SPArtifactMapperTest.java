/*
 * Tests SAMLArtifactMapper lookup and replay checks: a type 0001 artifact resolves through a
 * registered source url, a type 0002 artifact through the location it carries, and unknown
 * sources, malformed strings and second uses are refused.
 */
package com.bratenia.assp.ias.sp.saml11.artifact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.opensaml.ReplayCache;
import org.opensaml.ReplayedAssertionException;
import org.opensaml.SAMLException;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.SAMLArtifactType0002;
import org.opensaml.artifact.URI;
import org.opensaml.artifact.Util;
import org.opensaml.provider.MemoryReplayCacheProvider;

import com.bratenia.assp.ias.sp.saml11.config.XMLConfiguration;
import com.bratenia.assp.ias.sp.saml11.util.ArtifactUtil;

public class SPArtifactMapperTest {

	private static final String IDP = "http://localhost:8090/idp/query";

	/**
	 * One handle for every artifact built here; only the source id or location differs between
	 * them.
	 */
	private static final byte[] HANDLE = new byte[20];

	/**
	 * Drives getSourceUrl when cache is null and checkValidity otherwise, and demands the exact
	 * exception class, so a subclass such as ReplayedAssertionException does not pass where plain
	 * SAMLException is expected.
	 */
	private static void refused(SAMLArtifactMapper mapper, String art, ReplayCache cache, Class<?> expected) {
		try {
			if (cache == null) {
				mapper.getSourceUrl(art);
			} else {
				mapper.checkValidity(art, cache);
			}
			fail("accepted " + art);
		} catch (SAMLException e) {
			assertEquals(expected, e.getClass());
		}
	}

	@Test
	public void artifactsMapToTheirSource() throws Exception {
		SAMLArtifactMapper mapper = XMLConfiguration.getInstance().getArtifactMapper();
		mapper.putSourceUrl(IDP);
		Artifact art = new SAMLArtifactType0001(Util.generateSourceId(IDP), HANDLE);
		assertEquals(IDP, mapper.getSourceUrl(art));
		assertEquals(IDP, mapper.getSourceUrl(art.encode()));
		assertEquals("http://idp.example/art", mapper.getSourceUrl(new SAMLArtifactType0002(HANDLE, new URI("http://idp.example/art"))));

		// Only IDP is registered, so an artifact whose source id is derived from another url has
		// no mapping.
		refused(mapper, new SAMLArtifactType0001(Util.generateSourceId("http://other/"), HANDLE).encode(), null, SAMLException.class);
		refused(mapper, "not-an-artifact", null, SAMLException.class);
	}

	@Test
	public void checkValidityRefusesMalformedAndReplayedArtifacts() throws Exception {
		SAMLArtifactMapper mapper = new SPArtifactMapper();
		ReplayCache cache = new MemoryReplayCacheProvider(null);
		String art = ArtifactUtil.generateSAMLArt().encode();
		// The first check records the artifact in the cache; the same string a second time is a
		// replay.
		mapper.checkValidity(art, cache);
		refused(mapper, art, cache, ReplayedAssertionException.class);
		refused(mapper, "not-an-artifact", cache, SAMLException.class);
	}
}
