/*
 * Checks that DocumentBuilderPool runs its factory configurator on creation, configures one
 * builder and reuses it across parses, and lets a configurator's JAXPException escape getInstance.
 */
package com.bratenia.assp.ias.sp.saml11.config.jaxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.w3c.dom.Document;

public class DocumentBuilderPoolTest {

	@Test
	public void buildersAreConfiguredOnceAndReused() throws Exception {
		final AtomicInteger built = new AtomicInteger();
		// The second lambda counts builder configurations; three sequential parses must leave it
		// at 1.
		DocumentBuilderPool pool = DocumentBuilderPool.getInstance(f -> f.setNamespaceAware(true),
				b -> built.incrementAndGet());
		for (int i = 0; i < 3; i++) {
			Document doc = pool.parse(new ByteArrayInputStream("<a:r xmlns:a='urn:a'><c/></a:r>".getBytes()));
			assertEquals("urn:a", doc.getDocumentElement().getNamespaceURI());
		}
		assertEquals(1, built.get());
		// A new empty document has no root element yet.
		assertTrue(pool.newDocument().getDocumentElement() == null);
	}

	@Test(expected = JAXPException.class)
	public void factoryConfiguratorFailureStopsThePool() throws Exception {
		DocumentBuilderPool.getInstance(f -> {
			throw new JAXPException("no");
		}, null);
	}
}
