/*
 * Base for objects that place a UserPrincipal into request or session scope under an attribute key
 * taken from the J2EE agent settings at construction. Subclasses supply the two setUserPrincipal
 * methods and may read certificate attributes through getCertificateProperty.
 */
package com.bratenia.assp.ias.sp.saml11.compatible;

import com.bratenia.assp.ias.sp.saml11.SAMLAttributes;
import com.bratenia.assp.ias.sp.saml11.config.XMLConfiguration;
import com.bratenia.assp.ias.sp.saml11.principle.PrincipalSetter;
import com.bratenia.assp.ias.sp.saml11.principle.UserPrincipal;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class BasePrincipalSetter implements PrincipalSetter{
	
	protected String userPrincipalKey;
    
    protected BasePrincipalSetter(){
    	// XMLConfiguration.configure must have run first, because the J2EE agent settings stay
    	// null until it parses them.
    	userPrincipalKey = XMLConfiguration.getInstance().getJ2EEAgentSet().getUserInfoKeyName();
    }
    
    
    /**
     * 提取安全信息中的属性信息，如果属性不存在，则返回""
     * @param attrs
     * @param name
     * @return
     */
    protected final Object getCertificateProperty( SAMLAttributes attrs, String name){
    	List objectList = attrs.getAttributeValue( name, "http://www.jit.com.cn/cinas/ias/ns/saml/saml11/X.509");
        Object obj = null;
        // Only the first value is returned; a null or empty list yields an empty string, never
        // null.
        if(objectList != null && objectList.size() >=1 )
            obj = objectList.get(0);
        else
            obj = "";
        return obj;
    }
    
    /**
     * 设置UserPrincipal对象
     * @param request
     */
	public abstract void setUserPrincipal(HttpServletRequest request,
			UserPrincipal principal);
	
	/**
	 * 设置UserPrincipal对象
	 * @param session
	 */
	public abstract void setUserPrincipal(HttpSession session,	UserPrincipal principal);
	}
