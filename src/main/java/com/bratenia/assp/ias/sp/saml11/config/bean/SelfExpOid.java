/*
 * Immutable holder for one self-defined certificate extension OID setting: an attribute name, its
 * namespace and the OID value, all fixed at construction with no setters.
 */
package com.bratenia.assp.ias.sp.saml11.config.bean;

/**
 * 自定义扩展证书信息的OID配置：属性名、命名空间和OID值。
 */
public class SelfExpOid {

	private String name;
	private String namespace;
	private String value;

	public SelfExpOid(String name, String namespace, String value) {
		this.name = name;
		this.namespace = namespace;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getValue() {
		return value;
	}
}
