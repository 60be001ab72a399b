/*
 * Lets callers place a UserPrincipal either on one request or on a whole session.
 */
package com.bratenia.assp.ias.sp.saml11.principle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <strong>主体设定器</strong>
 * <p>
 * 该接口主要提供了向一个请求对象或会话中设置UserPrincipal对象。
 * </p>
 */
public interface PrincipalSetter {
    void setUserPrincipal(HttpServletRequest request, UserPrincipal principal);
    void setUserPrincipal(HttpSession session, UserPrincipal principal);

}
