/*
 * Holds SAML attribute values as lists keyed by name plus namespace, using SAMLAttributeName as
 * the Hashtable key so that two keys match only when both parts are equal. Values go in through
 * setAttribute overloads that take strings, designators or keys, and come out through the
 * getAttributeValue overloads. Entries can be filtered with getSubAttributes, merged with
 * setAttributes, or turned into OpenSAML SAMLAttribute objects with toSAMLAttributeList. Because
 * the map is a Hashtable, putting a null value list throws NullPointerException.
 */
package com.bratenia.assp.ias.sp.saml11;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeDesignator;
import org.opensaml.SAMLException;

public class SAMLAttributes implements Serializable {
	
	private static final long serialVersionUID = 3967334371893559083L;
	public static final String DEFAULT_NS = "http://www.jit.com.cn/cinas/ias/ns/saml/saml11/attributes";

	public final static class SAMLAttributeName implements Serializable {
		private static final long serialVersionUID = 2749546170602419914L;
		private String name;
		private String namespace;
		
		public SAMLAttributeName(String name, String namespace) {
			this.namespace = namespace;
			this.name = name;
		}
		
		/**
		 * A name-only key always gets DEFAULT_NS, so it matches entries stored through
		 * setAttribute(String, ...).
		 */
		private SAMLAttributeName(String name) {
			this.name = name;
			this.namespace = DEFAULT_NS;
		}
		
		/**
		 * The extra SAMLAttributeName arguments of this constructor and the next are not read, and
		 * both set the namespace to DEFAULT_NS.
		 */
		SAMLAttributeName(String name, SAMLAttributeName aname) {
			this(name);
		}
		
		SAMLAttributeName(String name, SAMLAttributeName aname, SAMLAttributeName aname2) {
			this(name);
		}
		
		private SAMLAttributeName(SAMLAttributeDesignator desg) {
			this.name = desg.getName();
			this.namespace = desg.getNamespace();
		}
		
		/**
		 * The second argument is not read, and both name and namespace come from the designator.
		 */
		SAMLAttributeName(SAMLAttributeDesignator desg, SAMLAttributeName aname) {
			this(desg);
		}
		
		
		public SAMLAttributeName(SAMLAttributeName aname) {
			this.name = aname.name;
			this.namespace = aname.namespace;
		}
		
		public final String getName() {
			return name;
		}
		
		public final String getNamespace() {
			return namespace;
		}
		
		@Override
		public int hashCode() {
			// Computes 31 * (31 + hash(name)) + hash(namespace), with null counting as 0, which
			// agrees with equals.
			final int PRIME = 31;
			int result = 1;
			result = PRIME * result + ((name == null) ? 0 : name.hashCode());
			result = PRIME * result
					+ ((namespace == null) ? 0 : namespace.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SAMLAttributeName other = (SAMLAttributeName) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (namespace == null) {
				if (other.namespace != null)
					return false;
			} else if (!namespace.equals(other.namespace))
				return false;
			return true;
		}
	}
	
	protected final Map attributes = new Hashtable();
	
	public final List getAttributeValue(String name, String namespace) {
		// A null namespace here looks up a key with a null namespace, which is a different key
		// from one with DEFAULT_NS.
		return (List) this.attributes.get(new SAMLAttributeName(name, namespace));
	}
	
	public final List getAttributeValue(String name) {
		// Looks up the name under DEFAULT_NS.
		return (List) this.attributes.get(new SAMLAttributeName(name, null, null));
	}
	
	public final List getAttributeValue(SAMLAttributeDesignator designator) {
		return (List) this.attributes.get(new SAMLAttributeName(designator, null));
	}
	
	public final String getSingleAttributeValue(SAMLAttributeDesignator designator) {
		
		// Returns the first element of the list, or null when the designator has no entry or an
		// empty list.
		List<String> values = getAttributeValue(designator);
		if(values == null || values.size()<1) {
			return null;
		}
		
		return values.get(0);
	}
	
	public final void setAttribute(String name, String namespace, List value) {
		this.attributes.put(new SAMLAttributeName(name, namespace), value);
	}
	
	public final void setAttribute(String name, List value) {
		this.attributes.put(new SAMLAttributeName(name, DEFAULT_NS), value);
	}
	
	public final void setAttribute(String name, String namespace, String value) {
		List ls = new ArrayList(1);
		ls.add(value);
		setAttribute(name, namespace, ls);
	}
	
	public final void setAttribute(String name, String value) {
		List ls = new ArrayList(1);
		ls.add(value);
		setAttribute(name, ls);
	}
	
	public final void setAttribute(SAMLAttributeDesignator desg, List value) {
		setAttribute(desg.getName(), desg.getNamespace(), value);
	}
	
	public final void setAttribute(SAMLAttributeDesignator desg, String value) {
		setAttribute(desg.getName(), desg.getNamespace(), value);
	}
	
	/**
	 * A null or empty list returns this object itself, not a copy. Otherwise the result holds only
	 * the designators that have a non-empty value list, and it shares the same list objects.
	 */
	public final SAMLAttributes getSubAttributes(List qnames) {
		
		if(qnames == null || qnames.size() < 1) {
			return this;
		}
		
		SAMLAttributes attrs = new SAMLAttributes();
		
		for(Iterator iter = qnames.iterator(); iter.hasNext(); ){
			SAMLAttributeDesignator desg = (SAMLAttributeDesignator) iter.next();
			List values = this.getAttributeValue(desg);
			if(values != null && values.size() > 0) {
				attrs.setAttribute(desg, values);
			}
		}
		
		return attrs;
	}
	
	/**
	 * Works like the list version, but a null or already exhausted iterator returns this, and the
	 * iterator is consumed.
	 */
	public final SAMLAttributes getSubAttributes(Iterator qnames) {
		
		if(qnames == null || !qnames.hasNext()) {
			return this;
		}
		
		SAMLAttributes attrs = new SAMLAttributes();
		
		while(qnames.hasNext()) {
			SAMLAttributeDesignator desg = (SAMLAttributeDesignator) qnames.next();
			List values = this.getAttributeValue(desg);
			if(values != null && values.size() > 0) {
				attrs.setAttribute(desg, values);
			}
		}
		
		return attrs;
	}
	
	public final void setAttributes(SAMLAttributes another) {
		// The names come back as copies, but each value list is put here as the same object, so
		// later changes to a list show in both instances.
		List names = another.getAttributeNames();
		
		for(Iterator iter = names.iterator();iter.hasNext();){
			SAMLAttributeName qname = (SAMLAttributeName) iter.next();
			setAttribute(qname, another.getAttributeValue(qname));
		}
	}
	
	public final void setAttribute(SAMLAttributeName qname, List value) {
		this.attributes.put(qname, value);
	}
	
	public final List getAttributeValue(SAMLAttributeName qname) {
		return (List) this.attributes.get(qname);
	}
	
	public final List toSAMLAttributeList() throws SAMLException {
		List ls = new ArrayList();
		
		// Builds one SAMLAttribute per key, in the Hashtable's iteration order, and setValues may
		// throw SAMLException.
		for(Iterator iter = this.attributes.keySet().iterator(); iter.hasNext();) {
			SAMLAttributeName qname = (SAMLAttributeName)iter.next();
			SAMLAttribute attr = new SAMLAttribute();
			
			attr.setName(qname.name);
			attr.setNamespace(qname.namespace);
			attr.setValues((List)this.attributes.get(qname));
			ls.add(attr);
		}
		
		return ls;
	}
	
	public final List getAttributeNames() {
		List names = new ArrayList();
		
		for(Iterator iter = this.attributes.keySet().iterator();iter.hasNext();){
			// Copies each key, so callers get fresh name objects rather than the map's own keys.
			names.add(new SAMLAttributeName((SAMLAttributeName)iter.next()));
		}
		
		return names;
	}
	
}
