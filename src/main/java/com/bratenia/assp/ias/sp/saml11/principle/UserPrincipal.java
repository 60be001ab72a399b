package com.bratenia.assp.ias.sp.saml11.principle;

import java.security.Principal;

/**
 * <Strong>用户主体基础抽象</strong>
 * <p>此类需要被扩充以增加附加的属性或功能来延伸主体类型的定制.或者对类中的方法功能无法满足自己需求，此时需要继承接口来重构需要的方法</p>
 * <hr>
 * <strong>方法列表：</strong>
 * <ul>
 * <li>{@link #getName()}: 返回用户名。从SAML返回的信息中获取用户名</li>
 * <li>{@link #getAttribute(String)}：返回一个属性对象。在认证中，一般是SAML中 AttributeStatement元素的附加的属性信息</li>
 * <li>{@link #setAttribute(String, Object)}: 这样来设置用户主体的属性信息 </li>
 * <li>{@link #removeAttribute(String)}: 删除指定名的属性</li>
 * </ul>
 * */
public interface UserPrincipal extends Principal {

    /**
     * 设置属性名和对应的属性对象
     * 
     * @param key  属性名
     * @param value 属性值
     */
	void setAttribute(String key, Object value);
    
    /**
     * 返回指定属性名的属性对象
     * 
     * @param key 属性名
     * @return 若存在，则返回对应属性名的属性；否则返回null.
     */
    Object getAttribute(String key);
    
    /**
     * 删除指定属性名的属性
     * 
     * @param key 属性名
     * @return 被删除的属性对象
     */
    Object removeAttribute(String key);
}
