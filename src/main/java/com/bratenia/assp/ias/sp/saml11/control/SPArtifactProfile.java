/*
 * The service-provider side of the SAML 1.1 artifact profile. Given a browser request carrying an
 * artifact, it checks the request, parses the artifact, sends a SAML request for it to a fixed IdP
 * query URL and wraps the outcome in a browser response. A non-success status, or a response with
 * no assertions, gives an unsuccessful response with a coded message; otherwise the first
 * assertion is checked and returned.
 */
package com.bratenia.assp.ias.sp.saml11.control;

import com.bratenia.assp.ias.sp.saml11.SAMLArtifactBrowserProfile;
import com.bratenia.assp.ias.sp.saml11.SAMLArtifactBrowserProfileSupport;
import com.bratenia.assp.ias.sp.saml11.SAMLConstants;
import com.bratenia.assp.ias.sp.saml11.SAMLMessage;
import com.bratenia.assp.ias.sp.saml11.http.SAMLQueryClient;
import com.bratenia.assp.ias.sp.saml11.util.ExceptionMessage;

import java.util.Arrays;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.ReplayCache;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLException;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;
import org.opensaml.artifact.Artifact;

public class SPArtifactProfile extends SAMLArtifactBrowserProfileSupport {
	
	/**
	 * Set once in the constructor; every artifact this instance resolves is queried at this URL.
	 */
	protected String IDPQueryURL;
	
	/**
	 * Creates a new instance of <code>SPArtifactProfile</code> with an
	 * association to a SAML replay cache and the IdP query URL.
	 * 
	 * @param replayCache
	 *            the SAML replay cache implementation
	 * @param IDPQueryURL
	 *            the IdP query URL
	 */
	public SPArtifactProfile(ReplayCache replayCache,String IDPQueryURL) {
		super(replayCache);
		this.IDPQueryURL = IDPQueryURL;
	}

	private static final Log logger = LogFactory
			.getLog(SPArtifactProfile.class);

	/**
	 * Every message built here is stamped with this location, the package name followed by
	 * ".SPArtifactProfile".
	 */
	private static final String LOCATION = SPArtifactProfile.class
			.getPackage().getName()
			+ ".SPArtifactProfile";

	/**
	 * Processes a browser request.
	 * 
	 * @param req
	 *            a browser request
	 * @return a populated SAML assertion
	 * 
	 * @throws Exception
	 *             unable to process the browser request
	 */
	public final SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse receive(SAMLArtifactBrowserProfile.SAMLArtifactBrowserRequest req)
	throws Exception {
		// The inherited checks run before parsing, and their exceptions go to the caller, which
		// ArtifactProcessor.handle treats as a failure.
		checkSAMLArtifactBrowserRequest(req);
		String art = req.getArtifact();
 		Artifact artifact = parseArtifact(art);
 		
 		return getAuthentication(artifact, art, IDPQueryURL);
	}
	
	
	private SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse getAuthentication(Artifact artifact,String artifactstr, String url) throws SAMLException{
		 
		SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse response  = new  SAMLArtifactBrowserProfile.SAMLArtifactBrowserResponse ();
		// Each request carries exactly one artifact; minor version 1 marks it as SAML 1.1, and
		// RespondWith asks for authentication statements.
		SAMLRequest request = new SAMLRequest(Arrays.asList(new Artifact[] { artifact }));
		request.setMinorVersion(1);
		request.addRespondWith(SAMLConstants.STATEMENT_AUTHENTICATION);
		if (logger.isDebugEnabled()) {
			logger.debug("sending authenciation request");
		}
		SAMLResponse resp = SAMLQueryClient.query(url, request);
   		SAMLException status = resp.getStatus();
		// Only the first status code is compared with success; any further codes are ignored.
		QName statusCode = (QName) status.getCodes().next();
		if (!statusCode.equals(SAMLException.SUCCESS)) {
			logger.error("response status error : " + status);
			response.setSuccess(false);
			response.setStatusMessage(buildSAMLMessage("MESSAGE_CODE_1300D0A9"));
			return response;
		}
		
		Iterator assertions = resp.getAssertions();
		if (!assertions.hasNext()) {
			response.setSuccess(false);
			response.setStatusMessage(buildSAMLMessage(ExceptionMessage.NO_AUTHN_STATEMENT));
			return response;
		}
		// Only the first assertion is used; any others in the response are ignored.
		SAMLAssertion assertion = (SAMLAssertion) assertions.next();
		
		// An exception from this inherited check goes to the caller instead of becoming an
		// unsuccessful response.
		checkSAMLAssertionWithAuthn(assertion);
		
		response.setAssertion(assertion);
		
		response.setSuccess(true);
		
		return response;
	}
	
	
	private SAMLMessage buildSAMLMessage(String code) {
		return buildSAMLMessage(code, "");
	}

	private SAMLMessage buildSAMLMessage(String code, String detail) {
		SAMLMessage msg = new SAMLMessage();
		msg.setCode(code);
		// The message text is the code itself, and the one-argument overload leaves the detail
		// empty.
		msg.setMessage(code);
		msg.setLocation(LOCATION);
		msg.setDetail(detail);
		return msg;
	}

}
