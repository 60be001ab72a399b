/*
 * Decides whether SAML assertions and requests fall inside their time window, widening every bound
 * by the configured clock skew. The skew is read as seconds and stored in milliseconds.
 */
package com.bratenia.assp.ias.sp.saml11;

import java.util.Date;

import org.apache.log4j.Logger;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLConfig;
import org.opensaml.SAMLRequest;

public class SAMLValidityChecker {
	
	private static final Logger log = Logger.getLogger(SAMLValidityChecker.class);
	private static int skew = 1000 * SAMLConfig.instance().getIntProperty("org.opensaml.clock-skew");

	/**
	 * A null assertion, or one missing either condition date, gives false.
	 */
	public static final boolean checkValidity(SAMLAssertion assertion) {
		// After the null check, the result comes from the date overload using the assertion's
		// NotBefore and NotOnOrAfter.
		if(assertion == null) {
			log.error("assertion is null");
			return false;
		}
		
		Date notBefore = assertion.getNotBefore();
		Date notOnOrAfter = assertion.getNotOnOrAfter();
		
		return checkValidity(notBefore, notOnOrAfter);
	}
	
	public static final boolean checkValidity(SAMLRequest req, long liveTime) {
		Date issue = req.getIssueInstant();
		if (log.isDebugEnabled()) {
			log.debug(
				new StringBuilder("Request Instant : ").append(issue).toString());
		}
		
		// Rejects a request issued before now minus liveTime minus skew. With liveTime 300000 and
		// skew 180000, anything older than 480 seconds fails.
		if (issue.before(new Date(System.currentTimeMillis() - liveTime - skew))) {
			if(log.isDebugEnabled()) {
				log.debug(
					"Bad request , invalid instant time");
			}
			return false;
		}
		
		return true;
	}
	
    public static final boolean checkValidity(Date notBefore, Date notOnOrAfter)
    {
        long now = System.currentTimeMillis();
        if (notBefore != null && notOnOrAfter != null)
        {
            // An assertion is valid when notBefore - skew <= now < notOnOrAfter + skew. With a
            // 180-second skew, an assertion whose notOnOrAfter was exactly 180 seconds ago is
            // rejected, while one at 179 seconds ago is accepted.
            if (now + skew < notBefore.getTime())
            {
                log.debug("skipping assertion that's not yet valid...");
                return false;
            } else
            if (notOnOrAfter.getTime() <= now - skew)
            {
                log.debug("skipping expired assertion...");
                return false;
            } else
            {
                return true;
            }
        } else
        {
            log.debug("skipping assertion without time conditions...");
            return false;
        }
    }
}
