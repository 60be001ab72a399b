/*
 * Defines the service-provider side of the SAML 1.x browser artifact profile as a two-step
 * contract. receive(HttpServletRequest) turns the incoming browser request into a
 * SAMLArtifactBrowserRequest holding the artifact and target. receive(SAMLArtifactBrowserRequest)
 * then resolves that into a SAMLArtifactBrowserResponse carrying the assertion, a status message
 * and a success flag.
 */
package com.bratenia.assp.ias.sp.saml11;

import javax.servlet.http.HttpServletRequest;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLException;
import org.opensaml.UnsupportedProfileException;

/**
 * 对于 SSO 接收端数据的接收
 */
public interface SAMLArtifactBrowserProfile {

	public final static String PROFILE_POST_URI = "urn:oasis:names:tc:SAML:1.0:profiles:browser-post";
	public final static String PROFILE_ARTIFACT_URI = "urn:oasis:names:tc:SAML:1.0:profiles:artifact-01";
	
	public final static class SAMLArtifactBrowserRequest {
		private String artifact;
		private String target;
		
		public final String getArtifact() {
			return artifact;
		}
		public final void setArtifact(String art) {
			this.artifact = art;
		}
		public final String getTarget() {
			return target;
		}
		public final void setTarget(String tar) {
			this.target = tar;
		}
	}
	
	public final static class SAMLArtifactBrowserResponse {
		private SAMLMessage statusMessage;
		private SAMLAssertion assertion;
		/**
		 * Defaults to false, so a response counts as failed until setSuccess(true) is called.
		 */
		private boolean success;
		
		public final SAMLAssertion getAssertion() {
			return assertion;
		}
		public final void setAssertion(SAMLAssertion assertion) {
			this.assertion = assertion;
		}
		public final SAMLMessage getStatusMessage() {
			return statusMessage;
		}
		public final void setStatusMessage(SAMLMessage msg) {
			this.statusMessage = msg;
		}
		public final boolean isSuccess() {
			return success;
		}
		public final void setSuccess(boolean b) {
			this.success = b;
		}
	}
	
	public SAMLArtifactBrowserRequest receive(HttpServletRequest req) throws UnsupportedProfileException;
	
	/**
	 * Takes the holder produced by the servlet-level receive, and implementations may throw any
	 * exception.
	 */
	public SAMLArtifactBrowserResponse receive(SAMLArtifactBrowserRequest req) throws SAMLException, Exception;
}
