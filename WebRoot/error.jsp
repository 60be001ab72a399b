<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%@ page import="com.bratenia.assp.ias.sp.saml11.SAMLMessage" %>
<%! static String esc(Object o) { return StringEscapeUtils.escapeHtml(String.valueOf(o)); } %>
<%
	// The agent's error page: a redirect brings the reason as msg, a forward as _saml_action_error.
	String msg = request.getParameter("msg");
	SAMLMessage error = (SAMLMessage) request.getAttribute("_saml_action_error");
%>
<html>
<head><title>Sign-in failed</title></head>
<body>
<h1>Sign-in failed</h1>
<% if (msg != null) { %>
<p>Reason: <span id="msg"><%= esc(msg) %></span></p>
<% } %>
<% if (error != null) { %>
<p>Reason: <span id="code"><%= esc(error.getCode()) %></span> <%= esc(error.getDetail()) %></p>
<% } %>
</body>
</html>
