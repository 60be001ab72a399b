/*
 * Holds one static map, SID_MAP, shared by all code in the JVM.
 */
package com.bratenia.assp.ias.sp.saml11.util;

import java.util.HashMap;
import java.util.Map;

public class JVMCache {


	public static Map SID_MAP = new HashMap();

	
	
}
