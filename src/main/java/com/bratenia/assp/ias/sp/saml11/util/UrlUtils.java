/*
 * Edits the query part of a URL string: one method drops each parameter whose text contains a
 * given name, the other appends an encoded name=value pair with the right separator. Both reject a
 * null URL or name with IllegalArgumentException.
 */
package com.bratenia.assp.ias.sp.saml11.util;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Url Utils
 */
public final class UrlUtils {

    private static final Logger log = Logger.getLogger(UrlUtils.class);
    private static final String QUESTION_MARK = "?";
    private static final String AND_MARK = "&";
    private static final String EQUAL_MARK = "=";

    public static String removeQueryString(String url, String name) {

        if (url == null || name == null) {
            throw new IllegalArgumentException("input URL or parameters's name is NULL");
        }

        int index = url.indexOf(QUESTION_MARK);

        // need not to process
        if (index < 0)
            return url;
        String prefix = url.substring(0, index);
        String paramString = url.substring(index + 1);
        // The name is searched in the whole URL, path included, so a match there alone still leads
        // to rebuilding the query.
        int paramIndex = url.indexOf(name);
        if (paramIndex < 0) {
            return url;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        sb.append(QUESTION_MARK);
        StringTokenizer st = new StringTokenizer(paramString, AND_MARK);

        boolean isInsertBlank = false;
        while (st.hasMoreTokens()) {
            String param = st.nextToken();
            // A token is dropped when the name occurs anywhere in it, in key or value; for
            // example, removing TARGET from a?TARGET=x&b=1 gives a?b=1.
            int idx = param.indexOf(name);
            if (idx < 0) {
                // The flag puts '&' only between kept tokens, never before the first one.
                if (isInsertBlank) {
                    sb.append(AND_MARK);
                    isInsertBlank = false;
                }
                isInsertBlank = true;
                sb.append(param);
            }
        }

        // When every token was dropped, the buffer ends with the bare '?', which is cut off:
        // a?SAMLArt=x becomes a.
        int pos = sb.length() - 1;
        String v = sb.toString();
        if (v.lastIndexOf(QUESTION_MARK) == pos) {
            return v.substring(0, pos);
        }
        return v;
    }

    public static String appendQueryString(String url, String name, String value) {

        if (url == null || name == null) {
            throw new IllegalArgumentException();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(url);

        // Uses '&' once the URL already has any '?', otherwise starts the query.
        if (url.indexOf(QUESTION_MARK) < 0) {
            sb.append(QUESTION_MARK);
        } else {
            sb.append(AND_MARK);
        }

        try {
            sb.append(UrlCodec.encode(name));
        } catch (UnsupportedEncodingException e) {
            log.error(new StringBuilder().append("Encode url param name failed : [").append(name).append("]").toString());
            sb.append(name);
        }
        sb.append(EQUAL_MARK);
        try {
            sb.append(UrlCodec.encode(value));
        } catch (UnsupportedEncodingException e) {
            log.error(new StringBuilder().append("Encode url param value failed : [").append(value).append("]")
                    .toString());
            sb.append(value);
        }
        return sb.toString();
    }
}
