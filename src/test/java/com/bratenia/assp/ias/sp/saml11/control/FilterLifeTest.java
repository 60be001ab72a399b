/*
 * Tests the agent filter's life cycle, each test with its own harness: start creates the daemon
 * GatewayTimerTask thread, stop ends it and replaces the shared HTTP client, and filtFlag=false
 * lets requests through without login.
 */
package com.bratenia.assp.ias.sp.saml11.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.Test;

import com.bratenia.assp.ias.sp.saml11.http.HttpClientProvider;

public class FilterLifeTest {

	private static Thread gatewayTimer() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("GatewayTimerTask") && t.isAlive()) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void initSchedulesTheTimerAndDestroyEndsItAndTheClient() throws Exception {
		WebAppHarness.start(null);
		Thread timer = gatewayTimer();
		assertTrue(timer != null && timer.isDaemon());
		HttpClient client = HttpClientProvider.getHttpClient();

		WebAppHarness.stop();
		// Waits up to 5 s for the timer thread to finish before checking that it is gone.
		timer.join(5000);
		assertTrue(gatewayTimer() == null);
		assertNotSame(client, HttpClientProvider.getHttpClient());
		try {
			// The old client must now throw IllegalStateException, as its connections were shut
			// down.
			client.executeMethod(new GetMethod(WebAppHarness.app));
			fail("the old client's connections are shut down");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void falseFiltFlagPassesAll() throws Exception {
		// The override fragment sets the filter's filtFlag init-param to false.
		WebAppHarness.start("<filter><filter-name>BrateniaController</filter-name><init-param>"
				+ "<param-name>filtFlag</param-name><param-value>false</param-value></init-param></filter>");
		try {
			WebAppHarness.Page p = new WebAppHarness().get(WebAppHarness.app + "index.jsp");
			assertEquals(200, p.status);
			assertTrue(p.body.contains("No user in this session."));
		} finally {
			WebAppHarness.stop();
		}
	}
}
