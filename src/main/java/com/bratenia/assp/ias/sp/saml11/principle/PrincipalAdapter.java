package com.bratenia.assp.ias.sp.saml11.principle;

import com.bratenia.assp.ias.sp.saml11.SAMLAttributes;

import java.util.ArrayList;
import java.util.Iterator;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAuthenticationStatement;

/**
 * <strong>主体适配器</strong>
 * <p>从SAML断言中构造用户主体，并把断言信息和属性声明设置为主体属性。</p>
 * */
public final class PrincipalAdapter extends BasicUserPrincipal {

	private static final long serialVersionUID = -4054840689566947929L;
	/**
     *构造适配器
     * 
     * @param assertion 断言对象
     */
    public PrincipalAdapter(SAMLAssertion assertion) {
        //Get user's authn statement
        SAMLAuthenticationStatement authn = getAuthnStmt(assertion);
        //Get user's info, User ID and AuthMode
        String userinfo = authn.getSubject().getNameIdentifier().getName();
        // The name identifier is read as "o=<user>,l=<mode>": "o=u01,l=pwd" gives name "u01" and
        // authmode "pwd". A null or empty identifier leaves both as "", one without a comma gives
        // only the name. replace removes every occurrence of the prefix, not just a leading one.
        String[] infos = null;
        if(userinfo != null && !"".equals(userinfo)){
        	infos = userinfo.split(",");
        	name = infos[0].replace("o=", "");
        	if (infos.length > 1)
        		authmode = infos[1].replace("l=", "");
        }
        //Set Assertion info
        this.setAttribute("_saml_id", assertion.getId());
        // Assertion data is stored under keys starting with "_saml_"; all attribute statements go
        // in as one SAMLAttributes object under "_saml_statement_attributes".
        this.setAttribute("_saml_issuer_instant", assertion.getIssueInstant());
        this.setAttribute("_saml_issuer", assertion.getIssuer());
        // A condition the assertion lacks is left unset, as the attribute table takes no null.
        if (assertion.getNotBefore() != null)
            this.setAttribute("_saml_not_before", assertion.getNotBefore());
        if (assertion.getNotOnOrAfter() != null)
            this.setAttribute("_saml_not_on_or_after", assertion.getNotOnOrAfter());
        //Set authentication statement info
        this.setAttribute("_saml_statement_authn_method", authn.getAuthMethod());
        this.setAttribute("_saml_statement_authn_instant", authn.getAuthInstant());
        // Uses a fresh iterator, because getAuthnStmt may have consumed part of an earlier one.
        Iterator it = assertion.getStatements();
        this.setAttribute("_saml_statement_attributes", new SAMLAttributesAdapter(it));
    }
    
    
    /**
     * Returns the first authentication statement in the order the assertion lists them, or null if
     * there is none.
     */
    private SAMLAuthenticationStatement getAuthnStmt(SAMLAssertion assertion) {
        Iterator it = assertion.getStatements();
        while(it.hasNext()){
            Object obj = it.next();
            if(obj instanceof SAMLAuthenticationStatement){
                return (SAMLAuthenticationStatement) obj;
            }
        }
        return null;
    }



    private static class SAMLAttributesAdapter extends SAMLAttributes{
		private static final long serialVersionUID = 549665594015884593L;

		/**
		 * Walks every attribute statement and copies each attribute's values into a new list,
		 * stored by name and namespace. Statements of any other type are skipped.
		 */
		SAMLAttributesAdapter(Iterator it){
            super();
            while(it.hasNext()){
                Object obj = it.next();
                if(obj instanceof SAMLAttributeStatement){
                    SAMLAttributeStatement tmp = (SAMLAttributeStatement)obj;
                    Iterator attrs = tmp.getAttributes();
                    while(attrs.hasNext()){
                        SAMLAttribute attr = (SAMLAttribute)attrs.next();
                        ArrayList ls = new ArrayList();
                        Iterator values = attr.getValues();
                        while(values.hasNext()){
                            ls.add(values.next());
                        }
                        this.setAttribute(attr.getName(), attr.getNamespace(), ls);
                    }
                }
            }
        }
        
    }
    
}
