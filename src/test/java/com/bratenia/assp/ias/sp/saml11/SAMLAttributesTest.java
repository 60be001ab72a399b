/*
 * Exercises SAMLAttributes as a store of value lists keyed by name and namespace: a write by name
 * alone lands in DEFAULT_NS, reads return whole lists or first values, and sub-selection and
 * copying keep name and namespace through to OpenSAML SAMLAttribute objects.
 */
package com.bratenia.assp.ias.sp.saml11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeDesignator;

public class SAMLAttributesTest {

	@Test
	public void valueSetByNameIsReadByName() {
		SAMLAttributes attrs = new SAMLAttributes();
		attrs.setAttribute("mail", "a@b.c");
		assertEquals(Collections.singletonList("a@b.c"), attrs.getAttributeValue("mail"));
		assertEquals(Collections.singletonList("a@b.c"), attrs.getAttributeValue("mail", SAMLAttributes.DEFAULT_NS));
		// The namespace is part of the key, so the same name under urn:other finds nothing and
		// yields null rather than an empty list.
		assertNull("another namespace is another attribute", attrs.getAttributeValue("mail", "urn:other"));
	}

	@Test
	public void designatorsSelectSubAttributes() throws Exception {
		SAMLAttributes attrs = new SAMLAttributes();
		attrs.setAttribute("cn", "urn:x", Arrays.asList("Ann", "Anne"));
		attrs.setAttribute("ou", "urn:x", "dev");
		attrs.setAttribute("empty", "urn:x", Collections.emptyList());

		SAMLAttributeDesignator cn = new SAMLAttributeDesignator("cn", "urn:x");
		assertEquals("Ann", attrs.getSingleAttributeValue(cn));
		// An attribute holding an empty list has no first value, so the single-value read gives
		// null.
		assertNull(attrs.getSingleAttributeValue(new SAMLAttributeDesignator("empty", "urn:x")));

		List<SAMLAttributeDesignator> wanted = Arrays.asList(cn, new SAMLAttributeDesignator("empty", "urn:x"));
		SAMLAttributes sub = attrs.getSubAttributes(wanted);
		// Of the two requested attributes only cn survives; the one with no values is left out, so
		// the count is 1.
		assertEquals(1, sub.getAttributeNames().size());
		assertEquals(Arrays.asList("Ann", "Anne"), sub.getAttributeValue(cn));
		assertSame("no names selects all", attrs, attrs.getSubAttributes(Collections.emptyList()));

		SAMLAttributes copy = new SAMLAttributes();
		copy.setAttributes(sub);
		SAMLAttribute out = (SAMLAttribute) copy.toSAMLAttributeList().get(0);
		assertEquals("cn", out.getName());
		assertEquals("urn:x", out.getNamespace());
	}
}
