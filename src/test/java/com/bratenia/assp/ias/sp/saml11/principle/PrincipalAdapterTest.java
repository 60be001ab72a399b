package com.bratenia.assp.ias.sp.saml11.principle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLNameIdentifier;
import org.opensaml.SAMLSubject;

public class PrincipalAdapterTest {

	@Test
	public void nameWithoutModeAndAssertionWithoutConditionsStillMakeThePrincipal() throws Exception {
		SAMLSubject subject = new SAMLSubject(new SAMLNameIdentifier("o=ann", null, null),
				Collections.singleton(SAMLSubject.CONF_ARTIFACT), null, null);
		SAMLAssertion assertion = new SAMLAssertion("idp", null, null, null, null, Collections.singleton(
				new SAMLAuthenticationStatement(subject, SAMLAuthenticationStatement.AuthenticationMethod_Password,
						new Date(), null, null, null)));
		PrincipalAdapter p = new PrincipalAdapter(assertion);
		assertEquals("ann", p.getName());
		assertEquals("", p.getAuthmode());
		assertNull(p.getAttribute("_saml_not_before"));
		assertNull(p.getAttribute("_saml_not_on_or_after"));
	}
}
