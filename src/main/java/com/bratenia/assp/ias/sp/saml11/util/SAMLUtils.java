/*
 * Converts between Date values and UTC timestamps shaped yyyy-MM-dd'T'HH:mm:ss with an optional
 * .SSS fraction and a literal Z, and rebuilds request URLs for the SAML flow. URL cleaning goes
 * through UrlUtils.removeQueryString to strip SAMLArt and TARGET, and new parameters go through
 * UrlUtils.appendQueryString. Each formatter is built fresh per call, so no SimpleDateFormat is
 * shared between threads.
 */
package com.bratenia.assp.ias.sp.saml11.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * SAML utils
 */
public final class SAMLUtils {

    private static final Logger log = Logger.getLogger(SAMLUtils.class);
    public static final String USERINFOKEYNAME = "_bratenia_userinfo";

    public static final String formatDate(Date d) {
        return getStandardFormatter().format(d);
    }

    /**
     * The zone is set to UTC because the trailing Z is only a literal in the pattern and would not
     * shift the time by itself.
     */
    private static SimpleDateFormat getStandardFormatter() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    private static SimpleDateFormat getShortFormatter() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    /**
     * A dot after the first character selects the pattern: text ending in :ss.SSSZ uses the
     * millisecond formatter, text ending in :ssZ the short one. A null string throws
     * NullPointerException.
     */
    public static final Date parseDate(String ds) throws ParseException {
        int dot = ds.indexOf('.');
        if (dot > 0) {
            return getStandardFormatter().parse(ds);
        }
        return getShortFormatter().parse(ds);
    }

    public static final String cleanUrl(String url) {
        String target = UrlUtils.removeQueryString(url, "SAMLArt");
        return UrlUtils.removeQueryString(target, "TARGET");
    }

    /**
     * Starts from the cleaned URL and appends loginUrl, then appId, each only when not blank; the
     * separator depends on whether a '?' is already present.
     */
    public static final String buildUrlWithTargetAndArtifact(String url, String target, String appId) {
        String result = cleanUrl(url);
        if (!StringUtils.isBlank(target)) {
            result = UrlUtils.appendQueryString(result, "loginUrl", target);
        }
        if (!StringUtils.isBlank(appId)) {
            result = UrlUtils.appendQueryString(result, "appId", appId);
        }
        return result;
    }

    /**
     * Rejoins the request URL with its raw query string, adding '?' only for a non-blank query,
     * then drops SAMLArt and TARGET.
     */
    public static final String getClearRequestUrl(HttpServletRequest request) {
        String url = request.getRequestURL().toString();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder().append("request url : ").append(url).toString());
        }
        String query = request.getQueryString();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder().append("request query string : ").append(query).toString());
        }
        StringBuffer visit = new StringBuffer();
        visit.append(url);
        if (!StringUtils.isBlank(query)) {
            visit.append("?").append(query);
        }
        String target = cleanUrl(visit.toString());
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder().append("rebuild url = ").append(target).toString());
        }
        return target;
    }

    public static final void debugCookie(Cookie c) {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("Cookie :\r\n");
            sb.append("name = [").append(c.getName()).append("]\r\n");
            sb.append("value = [").append(c.getValue()).append("]\r\n");
            log.debug(sb.toString());
        }
    }
}
