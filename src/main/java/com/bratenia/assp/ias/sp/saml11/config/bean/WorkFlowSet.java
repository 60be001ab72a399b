/*
 * Mutable workflow settings: whether client access rights are checked, how user attributes are
 * queried and with which query list, which numbers are parsed from certificates, and whether
 * custom certificate extensions are read along with their OID list. Values change only through
 * setters; the booleans start false and the lists start null.
 */
package com.bratenia.assp.ias.sp.saml11.config.bean;

import java.util.List;

/**
 * 工作流程配置
 */
public class WorkFlowSet {
	
	//是否校验客户端的访问权限
	private boolean checkAccessAuthority=false;
	//用户属性查询方式
	private String query="NONE";
	//查询集对象
	private List queryList=null;
	
	//是否解析证书中的各类编号
	private boolean InsuranceNumberParsing;
	/**
	 * These parse flags have no initializer, so like InsuranceNumberParsing they default to false.
	 */
	private boolean ICRegistrationNumberParsing;
	private boolean TaxationNumberParsing;
	private boolean OrganizationCodeParsing;
	private boolean IdentifyCodeParsing;
	
	//是否解析自定义扩展证书信息
	private boolean parseSelfCertExp;
	
	/**
	 * Untyped list of the custom extension OIDs; null until setSelfExpOids is called.
	 */
	private List SelfExpOids;

	public boolean isCheckAccessAuthority() {
		return checkAccessAuthority;
	}

	public void setCheckAccessAuthority(boolean checkAccessAuthority) {
		this.checkAccessAuthority = checkAccessAuthority;
	}

	/**
	 * Defaults to NONE, the value of UserAttributesQuery.USER_ATTR_NONE.
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * Any string is stored; nothing checks it against the UserAttributesQuery constants.
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Untyped list, null until setQueryList is called.
	 */
	public List getQueryList() {
		return queryList;
	}

	public void setQueryList(List queryList) {
		this.queryList = queryList;
	}

	public boolean isParseSelfCertExp() {
		return parseSelfCertExp;
	}

	public void setParseSelfCertExp(boolean parseSelfCertExp) {
		this.parseSelfCertExp = parseSelfCertExp;
	}

	public List getSelfExpOids() {
		return SelfExpOids;
	}

	public void setSelfExpOids(List selfExpOids) {
		SelfExpOids = selfExpOids;
	}

	/**
	 * Allowed modes for the query field: ALL, PORTION or NONE.
	 */
	public interface UserAttributesQuery {
	    /**
	     * 查询方式,查询所有主体和公共字段
	     */
	    String USER_ATTR_ALL= "ALL";
	    /**
	     * 查询方式,查询若干主体和公共字段
	     */
	    String USER_ATTR_PORTION= "PORTION";
	    /**
	     * 查询方式,只查询公共字段，不查询主体
	     */
	    String USER_ATTR_NONE= "NONE";
	}

	public boolean isICRegistrationNumberParsing() {
		return ICRegistrationNumberParsing;
	}

	public void setICRegistrationNumberParsing(boolean registrationNumberParsing) {
		ICRegistrationNumberParsing = registrationNumberParsing;
	}

	public boolean isIdentifyCodeParsing() {
		return IdentifyCodeParsing;
	}

	public void setIdentifyCodeParsing(boolean identifyCodeParsing) {
		IdentifyCodeParsing = identifyCodeParsing;
	}

	public boolean isInsuranceNumberParsing() {
		return InsuranceNumberParsing;
	}

	public void setInsuranceNumberParsing(boolean insuranceNumberParsing) {
		InsuranceNumberParsing = insuranceNumberParsing;
	}

	public boolean isOrganizationCodeParsing() {
		return OrganizationCodeParsing;
	}

	public void setOrganizationCodeParsing(boolean organizationCodeParsing) {
		OrganizationCodeParsing = organizationCodeParsing;
	}

	public boolean isTaxationNumberParsing() {
		return TaxationNumberParsing;
	}

	public void setTaxationNumberParsing(boolean taxationNumberParsing) {
		TaxationNumberParsing = taxationNumberParsing;
	}

}
