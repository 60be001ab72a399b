/*
 * A base user principal that keeps a name, an authentication mode and a map of named attributes,
 * read and written through the UserPrincipal methods.
 */
package com.bratenia.assp.ias.sp.saml11.principle;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * <strong>基本的Principal对象</strong>
 * <p>基于实现{@link UserPrincipal}的Principal对象的实现类。主要提供一些基本的访问属性的方法。</p>
 * */
public class BasicUserPrincipal implements Serializable, UserPrincipal {

	private static final long serialVersionUID = -789100620734654196L;
	/**
     * 属性容器
     */
    protected final Map attributes;
    /**
     * 用户名
     */
    protected String name = "";
	/**
	 * 认证模式
	 */
	protected String authmode = "";

	/**
	 * 构造Principal对象
	 */
    protected BasicUserPrincipal() {
    	// A Hashtable is synchronized and rejects null keys and values with a
    	// NullPointerException, so setAttribute cannot store null.
    	attributes = new Hashtable();
    }
    
    /**
     * This class starts the name as "", so it stays "" until a subclass sets it.
     */
    public final String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
	public final void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public final Object getAttribute(String key) {
        return attributes.get(key);
    }

	public Object removeAttribute(String key) {
		return attributes.remove(key);
	}
	
	public String getAuthmode() {
		return authmode;
	}

	public void setAuthmode(String authmode) {
		this.authmode = authmode;
	}
}
