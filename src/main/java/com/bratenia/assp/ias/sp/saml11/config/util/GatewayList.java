package com.bratenia.assp.ias.sp.saml11.config.util;

import com.bratenia.assp.ias.sp.saml11.config.bean.Gateway;

import java.util.ArrayList;

/**
 * Gateway Collection Class.
 */

public class GatewayList {

	private ArrayList list = null;

	/**
	 * Creates a GatewayList.
	 */
	public GatewayList() {
			list = new ArrayList();
	}

	/**
	 * Appends gateway to this list
	 * 
	 * @param gateway gateway
	 * @return true 
	 */
	public boolean add(Gateway gateway) {
		return list.add(gateway);
	}

	/**
	 * Removes all of the elements from this list.
	 */
	public void clear() {
		list.clear();
	}

	
	/**
	 * Returns true if this list contains the specified gateway.
	 * 
	 * @return the <code>true</code> if this list contains the gateway
	 */
	public boolean contains(Gateway gateway) {
		return list.contains(gateway);
	}

	/**
	 * Returns true if this list is empty.
	 * 
	 * @return the <code>true</code> if this list is empty
	 */
	public boolean isEmpty() {
		return list.isEmpty();
	}

	/**
	 * Removes a single instance of the specified gateway from this list
	 * 
	 * @param gateway
	 *            gatway to be removed
	 * @return true
	 */
	public boolean remove(Gateway gateway) {
		return list.remove(gateway);
	}

	/**
	 * Returns the n-th element of the list
	 * 
	 * @return the n-th gateway
	 */
	public Gateway get(int i) {
		return (Gateway) list.get(i);
	}

	/**
	 * Returns size of the list
	 * 
	 * @return size of the list
	 */
	public int size() {
		return list.size();
	}

	/**
	 * return an array containing all of the elements in this list in the proper
	 * sequence
	 * 
	 * @return all gateway.
	 */
	public Object[] toArray() {
		if (list != null) {
			return list.toArray();
		} else {
			return null;
		}
	}

	/**
	 * Returns the <code>String</code> representation of this list.
	 * 
	 * @return the <code>String</code> of this gateway list
	 */
	public String toString() {
		String str = "Gateway List is NULL";
		if (list == null) {
			return str;
		} else {
			str = "";
		}

		for (int i = 0; i < list.size(); i++) {
			str += ((Gateway) list.get(i)).toString();
		}

		return str;
	}

	/**
	 * Returns the first alive gateway and marks it as used; gateways before
	 * it are marked as not used.
	 * 
	 * @return first alive gateway
	 */
	public Gateway getUsedGateway() {
		Gateway g = null;
		for (int i = 0; i < list.size(); i++) {
			Gateway temp = (Gateway) list.get(i);

			if(  temp.isAlive() ) {
				
				temp.setUsed(true);
				
				g = temp;
				
				break;
			} else {
				temp.setUsed(false);
			}

		}

		return g;
	}
	
	  
	
}
