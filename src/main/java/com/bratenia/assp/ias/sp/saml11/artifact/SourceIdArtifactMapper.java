package com.bratenia.assp.ias.sp.saml11.artifact;

import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.opensaml.ReplayCache;
import org.opensaml.ReplayedAssertionException;
import org.opensaml.SAMLConfig;
import org.opensaml.SAMLException;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.ArtifactParseException;
import org.opensaml.artifact.ArtifactParserException;
import org.opensaml.artifact.SAMLArtifact;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.SAMLArtifactType0002;
import org.opensaml.artifact.Util;

/**
 * 按SAML source id（来源地址的SHA-1摘要）保存来源地址(IdP)，并据此解析artifact的来源。
 */
public class SourceIdArtifactMapper implements SAMLArtifactMapper {

	private static final Logger log = Logger.getLogger(SourceIdArtifactMapper.class);
	/**
	 * Clock skew in milliseconds, as in SAMLArtifactBrowserProfileSupport.
	 */
	private static int skew = 1000 * SAMLConfig.instance().getIntProperty("org.opensaml.clock-skew");

	/**
	 * Source urls keyed by the hex form of their source id.
	 */
	private final Map sourceUrls = new Hashtable();

	public void putSourceUrl(String url) {
		try {
			sourceUrls.put(new String(Hex.encodeHex(Util.generateSourceId(url))), url);
		} catch (NoSuchAlgorithmException e) {
			log.error("can not build the source id of " + url, e);
		}
	}

	/**
	 * A type 0001 artifact names its source by id, a type 0002 artifact carries its source
	 * location itself.
	 */
	public String getSourceUrl(Artifact art) throws SAMLException {
		String url = null;
		if (art instanceof SAMLArtifactType0001) {
			url = (String) sourceUrls.get(new String(Hex.encodeHex(((SAMLArtifactType0001) art).getSourceId())));
		} else if (art instanceof SAMLArtifactType0002) {
			url = ((SAMLArtifactType0002) art).getSourceLocation().toString();
		}
		if (url == null) {
			throw new SAMLException("error.unknownArtifactSource");
		}
		return url;
	}

	public String getSourceUrl(String artifactString) throws SAMLException {
		return getSourceUrl(parse(artifactString));
	}

	/**
	 * Keyed and timed as SAMLArtifactBrowserProfileSupport.checkSAMLArtifactBrowserRequest: the
	 * A_ prefix, remembered for twice the skew.
	 */
	public void checkValidity(String artifactString, ReplayCache replayCache) throws SAMLException {
		parse(artifactString);
		if (replayCache == null) {
			log.warn("replay cache was not provided, this is a potential security risk!");
		} else if (!replayCache.check("A_" + artifactString, new Date(System.currentTimeMillis() + (2 * skew)))) {
			throw new ReplayedAssertionException("error.replayedArtifact");
		}
	}

	/**
	 * Parses as SAMLArtifactBrowserProfileSupport.parseArtifact does, but throws where it gives
	 * null.
	 */
	private Artifact parse(String art) throws SAMLException {
		try {
			return SAMLArtifact.getTypeCode(art).getParser().parse(art);
		} catch (ArtifactParseException e) {
			throw new SAMLException("error.invalidArtifact", e);
		} catch (ArtifactParserException e) {
			throw new SAMLException("error.unrecognizedArtifactType", e);
		}
	}
}
