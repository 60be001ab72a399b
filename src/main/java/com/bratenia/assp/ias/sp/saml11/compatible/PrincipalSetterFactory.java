/*
 * Creates the PrincipalSetter for an agent version by looking the version up in a static table of
 * implementation classes. It falls back to PrincipalSetterImplFor215 when the version is blank or
 * unknown.
 */
package com.bratenia.assp.ias.sp.saml11.compatible;

import com.bratenia.assp.ias.sp.saml11.principle.PrincipalSetter;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 构造PrincipalSetter接口的实现对象
 */
public final class PrincipalSetterFactory {
	
	private static final Logger log = Logger
			.getLogger(PrincipalSetterFactory.class);
    
    private static Map setters = new Hashtable();
    static {
        setters.put("2.1.8", PrincipalSetterImplFor215.class);
        setters.put("2.1.5", PrincipalSetterImplFor215.class);
    }
    
    private static final PrincipalSetter buildDefault(){
        return new PrincipalSetterImplFor215();
    }
    
    public static final PrincipalSetter build(){
		String version = "2.2.0";
    	if(version == null || version.trim().equals("")){
    		return buildDefault();
    	}
    	
    	// With version fixed at "2.2.0", which is not a key in the table, the lookup yields null
    	// and the default setter is built.
    	Class cls = (Class)setters.get(version);
    	if(cls == null){
    		return buildDefault();
    	}else{
    		try {
				return (PrincipalSetter)cls.newInstance();
			} catch (InstantiationException e) {
				// Reflection failures are logged and return null, so the caller receives no
				// setter.
				log.error("",e);
				return null;
			} catch (IllegalAccessException e) {
				log.error("",e);
				return null;
			}
    	}
    }

}
