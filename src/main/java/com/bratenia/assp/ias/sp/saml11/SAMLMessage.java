package com.bratenia.assp.ias.sp.saml11;

import java.io.Serializable;

/**
 * A status or error message of the artifact profile: its code, text, the place it was raised and
 * any detail. Serializable, as it is kept in a request attribute.
 */
public class SAMLMessage implements Serializable {

	private static final long serialVersionUID = 5391626421434586155L;

	private String code;
	private String message;
	private String location;
	private String detail;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
