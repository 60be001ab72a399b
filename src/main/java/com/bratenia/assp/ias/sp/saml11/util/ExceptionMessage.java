/*
 * Holds the dotted key strings used as SAMLException messages; SAMLQueryClient uses the HTTP
 * status, HTTP exception and artifact-expired keys.
 */
package com.bratenia.assp.ias.sp.saml11.util;

public class ExceptionMessage {
	public static final String NO_ARTIFACT_PARAMETER = "error.noArtifactParameter";
	public static final String NO_AUTHN_STATEMENT = "error.noAuthnStatement";
	public static final String ASSERTION_EXPIRED = "error.assertionExpired";
	public static final String REPLAYED_ARTIFACT = "error.replayedArtifact";
	public static final String HTTP_STATUS = "error.httpStatus";
	public static final String ARTIFACT_EXPIRED = "error.aritfact.expired";
	public static final String HTTP_EXCEPTION = "error.messageExchange.httpException";
	
}
