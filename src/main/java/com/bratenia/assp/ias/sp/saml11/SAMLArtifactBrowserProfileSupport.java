/*
 * Gives artifact-profile receivers their shared request parsing and checks, and leaves the
 * resolving receive(SAMLArtifactBrowserRequest) to subclasses. receive(HttpServletRequest) copies
 * the SAMLArt and TARGET parameters into a request holder. The protected helpers cover blank and
 * replay checks on that holder, artifact decoding, and time and authentication checks on an
 * assertion. The replay cache passed to the constructor is the only per-instance state, while the
 * clock skew is read once when the class loads.
 */
package com.bratenia.assp.ias.sp.saml11;

import com.bratenia.assp.ias.sp.saml11.util.SAMLUtils;

import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.opensaml.ExpiredAssertionException;
import org.opensaml.FatalProfileException;
import org.opensaml.ReplayCache;
import org.opensaml.ReplayedAssertionException;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLConfig;
import org.opensaml.SAMLStatement;
import org.opensaml.SAMLSubject;
import org.opensaml.UnsupportedProfileException;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.ArtifactParseException;
import org.opensaml.artifact.ArtifactParserException;
import org.opensaml.artifact.SAMLArtifact;

public abstract class SAMLArtifactBrowserProfileSupport implements SAMLArtifactBrowserProfile {
	
	private static final Logger log = Logger.getLogger(SAMLArtifactBrowserProfileSupport.class);
	/**
	 * The clock-skew property is read as seconds and multiplied by 1000 to give milliseconds, so a
	 * setting of 180 gives 180000.
	 */
	private static int skew = 1000 * SAMLConfig.instance().getIntProperty("org.opensaml.clock-skew");
	
	/**
	 * May be null, in which case the replay check is skipped and only a warning is logged.
	 */
	protected ReplayCache replayCache;

	public SAMLArtifactBrowserProfileSupport(ReplayCache replayCache) {
		this.replayCache = replayCache;
	}
	
	/**
	 * Chooses the parser from the artifact's type code and parses with it. On a parse error or an
	 * unknown type it logs and returns null instead of throwing, so callers must test for null.
	 */
	protected Artifact parseArtifact(String art) throws FatalProfileException {
		
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("try to parse artifact : [").append(art).append("]").toString());
		}
		
		try {
			return SAMLArtifact.getTypeCode(art).getParser().parse(art);
		} catch (ArtifactParseException e) {
			log.error(new StringBuilder("invalid artifact (").append(art).append(")").toString());
		} catch (ArtifactParserException e) {
			log.error(new StringBuilder("unrecognized artifact type (").append(art).append(")").toString());
		}
		
		return null;
	}
	
	protected final void checkSAMLArtifactBrowserRequest(SAMLArtifactBrowserRequest req) throws Exception {
		
		if (StringUtils.isBlank(req.getArtifact())) {
			throw new FatalProfileException("error.noArtifactParameter");
		}
		
		if(replayCache != null) {
			// The key is the artifact prefixed with A_, so the same artifact string always maps to
			// the same cache entry.
			String key = new StringBuilder("A_").append(req.getArtifact()).toString();
			
			// A false result from check is treated as a replay. The entry is kept until now plus
			// twice the skew, which is 360 seconds ahead with a 180-second skew.
			if(!replayCache.check(key, new Date(System.currentTimeMillis() + (2*skew)))) {
				log.warn(new StringBuilder("Replaying attack ! [SAMLArt = ")
					.append(req.getArtifact())
					.append("]").toString());
				
				throw new ReplayedAssertionException("error.replayedArtifact");
			}
		} else {
			log.warn("replay cache was not provided, this is a potential security risk!");
		}
	}
	
	protected final void checkSAMLAssertion(SAMLAssertion assertion) throws FatalProfileException {
		
		if(!SAMLValidityChecker.checkValidity(assertion)) {
			throw new ExpiredAssertionException("error.assertionExpired");
		}
	}
	
	protected final void checkSAMLAssertionWithAuthn(SAMLAssertion assertion) throws FatalProfileException {
		
		// Time conditions are checked first, so an expired assertion fails with
		// ExpiredAssertionException before any statement is examined.
		checkSAMLAssertion(assertion);
		
		SAMLAuthenticationStatement authnStatement = null;
		Iterator statements = assertion.getStatements();
		
		// Stops at the first authentication statement whose subject lists a bearer or artifact
		// confirmation method. The break leaves only the inner loop, and the now non-null
		// authnStatement ends the outer one.
		while (authnStatement == null && statements.hasNext()) {
			SAMLStatement s = (SAMLStatement) statements.next();
			if (s instanceof SAMLAuthenticationStatement) {
				SAMLAuthenticationStatement as = (SAMLAuthenticationStatement) s;
				SAMLSubject subject = as.getSubject();
				
				for(Iterator methods = subject.getConfirmationMethods();methods.hasNext();) {
					String m = (String) methods.next();
					if (m.equals("urn:oasis:names:tc:SAML:1.0:cm:bearer") 
						|| m.equals("urn:oasis:names:tc:SAML:1.0:cm:artifact")
						|| m.equals("urn:oasis:names:tc:SAML:1.0:cm:artifact-01")){
						authnStatement = as;
						break;
					}
				}
			}
		}
		
		if (authnStatement == null) {
			throw new FatalProfileException("error.noAuthnStatement");
		}
	}
	
	public final SAMLArtifactBrowserRequest receive(HttpServletRequest request)
			throws UnsupportedProfileException {
		
		SAMLArtifactBrowserRequest req = new SAMLArtifactBrowserRequest();
		
		String art = request.getParameter(SAMLConstants.KEY_SAML_URL_ARTIFACT);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("SAMLArt = [").append(art).append("]").toString());
		}
		
		if (StringUtils.isBlank(art)) {
			throw new UnsupportedProfileException("error.noArtifactParameter");
		}

		String target = request.getParameter(SAMLConstants.KEY_SAML_URL_TARGET);
		
		// Without a TARGET parameter, the current request URL is used, with the query string
		// appended after ? when present, and the result is passed through SAMLUtils.cleanUrl.
		if(StringUtils.isBlank(target)) {
			StringBuffer sb = request.getRequestURL();
			String query = request.getQueryString();
			if(!StringUtils.isBlank(query)) {
				sb.append("?").append(query);
			}
			target =  SAMLUtils.cleanUrl(sb.toString());
		}
		
		req.setArtifact(art);
		req.setTarget(target);
		
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("visit url : ").append(target).toString());
		}
		
		return req;
	}
	
	public abstract SAMLArtifactBrowserResponse receive(SAMLArtifactBrowserRequest req) throws Exception;
}
