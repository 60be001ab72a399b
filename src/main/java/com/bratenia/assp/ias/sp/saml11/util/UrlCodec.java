/*
 * Percent-encodes text with java.net.URLEncoder in UTF-8, so a space becomes a plus sign and
 * non-ASCII characters become %XX escapes of their UTF-8 bytes.
 */
package com.bratenia.assp.ias.sp.saml11.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Url Codec
 */
public final class UrlCodec {

	private static final String CHARSET = "UTF-8";

	/**
	 * URL-encodes the text in UTF-8.
	 */
	public static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, CHARSET);
	}
}
