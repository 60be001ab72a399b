<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.Iterator" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ page import="com.bratenia.assp.ias.sp.saml11.SAMLAttributes" %>
<%@ page import="com.bratenia.assp.ias.sp.saml11.principle.BasicUserPrincipal" %>
<%@ page import="com.bratenia.assp.ias.sp.saml11.util.SPUtil" %>
<%! static String esc(Object o) { return StringEscapeUtils.escapeHtml(String.valueOf(o)); } %>
<%
	// The guarded page: the agent has let the visitor in, the app reads the user.
	BasicUserPrincipal user = (BasicUserPrincipal) SPUtil.getUserPrincipal(request);
%>
<html>
<head><title>Signed in</title></head>
<body>
<% if (user == null) { %>
<p>No user in this session.</p>
<% } else { %>
<p>User: <b id="user"><%= esc(user.getName()) %></b></p>
<p>Auth mode: <b id="authmode"><%= esc(user.getAuthmode()) %></b></p>
<table id="attributes">
<%
	SAMLAttributes attrs = (SAMLAttributes) user.getAttribute("_saml_statement_attributes");
	for (Iterator it = attrs.getAttributeNames().iterator(); it.hasNext();) {
		SAMLAttributes.SAMLAttributeName name = (SAMLAttributes.SAMLAttributeName) it.next();
%>
<tr><td><%= esc(name.getName()) %></td><td><%= esc(attrs.getAttributeValue(name)) %></td></tr>
<% } %>
</table>
<% } %>
</body>
</html>
