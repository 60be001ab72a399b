/*
 * Sends a SAML request to a remote URL and parses the reply into a SAMLResponse. query is the
 * public path: it hands the URL-encoded request to HttpUtil.getMethod as the samlRequest
 * parameter. A reply body of exactly "1" is treated as an expired artifact. The private buildPost
 * and execute form a POST path on the shared pooled client. buildPost puts the serialised request
 * in the body, and execute sends it, checks the status, parses the reply and releases the
 * connection.
 */
package com.bratenia.assp.ias.sp.saml11.http;

import com.bratenia.assp.ias.sp.saml11.util.ExceptionMessage;
import com.bratenia.assp.ias.sp.saml11.util.UrlCodec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;
import org.opensaml.SAMLException;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;

/**
 * <strong>Web请求客户端</strong>
 */
public final class SAMLQueryClient {
    private static final Logger log = Logger.getLogger(SAMLQueryClient.class);
    /**
     * Taken once at class load; if HttpClientProvider.shutdown runs later, this field keeps the
     * old instance, not the rebuilt one.
     */
    private static HttpClient client;
    static {
        client = HttpClientProvider.getHttpClient();
    }

    public static final SAMLResponse query(String url, SAMLRequest request) throws SAMLException {
        String resultResponse = "";
        try {
            // The request's string form is URL-encoded so that its XML travels as a single
            // parameter value.
            resultResponse = HttpUtil.getMethod(url, "samlRequest=" + UrlCodec.encode(request.toString()));
            if(("1").equals(resultResponse)) // 返回 1 表示工件已过期
                throw new SAMLException(ExceptionMessage.ARTIFACT_EXPIRED);
        } catch (Exception e) {
            // Every failure, including the expiry thrown just above, is rethrown as a new
            // SAMLException carrying only the message text, so an expiry reaches the caller with
            // ARTIFACT_EXPIRED as its message.
            throw new SAMLException(e.getMessage());
        }
        // The body is turned back into UTF-8 bytes, the encoding SAMLResponse parses it in.
        InputStream nis = new ByteArrayInputStream(resultResponse.getBytes(StandardCharsets.UTF_8));
        return new SAMLResponse(nis);

    }

    /**
     * 执行HTTP请求。
     * 
     * @param post
     * @return
     * @throws SAMLException
     * @see SAMLResponse
     */
    private static final SAMLResponse execute(PostMethod post) throws SAMLException {
        try {
            if (log.isDebugEnabled()) {
                log.debug("start executing http post method");
            }
            client.executeMethod(post);
            if (log.isDebugEnabled()) {
                log.debug("execute http post method complete");
            }
            // Any status other than 200 stops the call before the body is read; the finally block
            // still frees the connection.
            if (post.getStatusCode() != HttpStatus.SC_OK) {
                log.error("Error http status : " + post.getStatusCode());
                throw new SAMLException(ExceptionMessage.HTTP_STATUS);
            }

            StringBuilder result = new StringBuilder();
            InputStream is = post.getResponseBodyAsStream();

            Reader rData = new InputStreamReader(is, StandardCharsets.UTF_8);

            BufferedReader br = new BufferedReader(rData);
            String line = null;
            // Lines are joined with no separator, so line breaks in the reply are dropped before
            // parsing.
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
            // The check runs on the joined text, so a body of "1" followed by a line break also
            // counts as expired.
            if(("1").equals(result.toString()))
                throw new SAMLException(ExceptionMessage.ARTIFACT_EXPIRED);
            InputStream nis = new ByteArrayInputStream(result.toString().getBytes(StandardCharsets.UTF_8));

            return new SAMLResponse(nis);
        } catch (HttpException e) {
            log.error(ExceptionMessage.HTTP_EXCEPTION, e);
            throw new SAMLException(ExceptionMessage.HTTP_EXCEPTION);
        } catch (IOException e) {
            log.error(ExceptionMessage.HTTP_EXCEPTION, e);
            throw new SAMLException(ExceptionMessage.HTTP_EXCEPTION);
        } catch (SAMLException e) {
            // SAMLExceptions are logged and rethrown unchanged, which keeps the expiry and status
            // keys; HTTP and I/O failures are replaced by the HTTP_EXCEPTION key.
            log.error("", e);
            throw e;
        } finally {
            // Returns the pooled connection whether the call succeeded or threw; without this, the
            // per-host limit of the pool would fill up.
            post.releaseConnection();
        }
    }

    /**
     * 创建一个HTTP请求对象
     * 
     * @param url
     * @param request
     * @return
     * @throws SAMLException
     */
    private static final PostMethod buildPost(String url, SAMLRequest request) throws SAMLException {
        if (log.isDebugEnabled())
            log.debug("start building HttpPost : " + url);

        PostMethod post = new PostMethod(url);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The whole request is serialised into memory first, so the body length is known
            // before sending.
            request.toStream(out);
            byte[] b = out.toByteArray();
            post.setRequestEntity(new ByteArrayRequestEntity(b));
            if (log.isDebugEnabled())
                log.debug("build HttpPost complete");
            
            return post;
        } catch (IOException e) {
            log.error("I/O Error", e);
            throw new SAMLException("I/O Error");
        }
    }

}
