/*
 * Mutable bean for one gateway: its in-use and connectivity flags, a sort order, the
 * availability-test setting with its expected reply string, the login redirect address, the list
 * of query URLs and the application trust number. Every field starts as false, zero or null and
 * changes only through its setter.
 */
package com.bratenia.assp.ias.sp.saml11.config.bean;

import java.util.List;

public class Gateway {
    private boolean isUsed=false;//是否正在使用
    private boolean isAlive=false;//连通性
    private int order=0;
	private String availableTesting=null;//服务器可用检测配置
	private String correctAck=null; //如果返回该字符串，则说明服务器正确响应
    private String loginURL=null;//重定向认证地址
    /**
     * Untyped List; its element type is whatever the caller of setIdpQuery supplies.
     */
    private List idpQuery=null;//SAML查询的URL
    private String appId=null;//应用信任号
    
	public boolean isUsed() {
		return isUsed;
	}
	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
	public String getAvailableTesting() {
		return availableTesting;
	}
	public void setAvailableTesting(String availableTesting) {
		this.availableTesting = availableTesting;
	}
	public String getLoginURL() {
		return loginURL;
	}
	public void setLoginURL(String loginURL) {
		this.loginURL = loginURL;
	}
	public List getIdpQuery() {
		return idpQuery;
	}
	public void setIdpQuery(List idpQuery) {
		this.idpQuery = idpQuery;
	}
	/**
	 * Builds a bracketed multi-line dump with CRLF line breaks; null fields print as null, and the
	 * order and expected reply string are left out.
	 */
	public String toString(){
		StringBuffer buf=new StringBuffer();
		buf.append("\r\n[\r\n");
		buf.append("\t该网关是否正在使用:\t" + String.valueOf(this.isUsed));
		buf.append(",\r\n ");
		buf.append("\t该网关是否联通:\t" + String.valueOf(this.isAlive));
		buf.append(",\r\n ");
		buf.append("\t服务器可用检测配置:\t" + availableTesting);
		buf.append(",\r\n ");
		buf.append("\t重定向认证地址:\t" + loginURL);
		buf.append(",\r\n ");
		buf.append("\tSMAL查询的URL:\t" + String.valueOf(idpQuery));
		buf.append(",\r\n ");
		buf.append("\t应用信任号:\t" + appId);
		buf.append("\r\n]\r\n");
		return buf.toString(); 
	}
	public String getCorrectAck() {
		return correctAck;
	}
	public void setCorrectAck(String correctAck) {
		this.correctAck = correctAck;
	}
	public boolean isAlive() {
		return isAlive;
	}
	public void setAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
}
