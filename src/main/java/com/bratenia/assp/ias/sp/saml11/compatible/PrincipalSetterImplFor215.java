/*
 * Stores the UserPrincipal as an attribute named by the configured user-info key, either on the
 * current request or on the session. The principal is then visible for that one request, or for
 * the whole session.
 */
package com.bratenia.assp.ias.sp.saml11.compatible;

import com.bratenia.assp.ias.sp.saml11.principle.UserPrincipal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class PrincipalSetterImplFor215 extends BasePrincipalSetter {
    
    public PrincipalSetterImplFor215(){
    	super();
    }
    
    /**
     * 设置用户部分信息到HttpRequest中
     * @param request
     * @param principal
     */
	public void setUserPrincipal(HttpServletRequest request, UserPrincipal principal) {
		request.setAttribute(this.userPrincipalKey, principal);
	}
	
	/**
	 * 设置UserPrincipal对象
	 * @param session
	 */
	public void setUserPrincipal(HttpSession session, UserPrincipal principal) {
		session.setAttribute(this.userPrincipalKey, principal);
	}

}
