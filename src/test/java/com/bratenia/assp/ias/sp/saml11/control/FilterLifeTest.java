package com.bratenia.assp.ias.sp.saml11.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class FilterOffTest {

	@After
	public void stop() throws Exception {
		WebAppHarness.stop();
	}

	@Test
	public void falseFiltFlagPassesAll() throws Exception {
		WebAppHarness.start("<filter><filter-name>BrateniaController</filter-name><init-param>"
				+ "<param-name>filtFlag</param-name><param-value>false</param-value></init-param></filter>");
		WebAppHarness.Page p = new WebAppHarness().get(WebAppHarness.app + "index.jsp");
		assertEquals(200, p.status);
		assertTrue(p.body.contains("No user in this session."));
	}
}
