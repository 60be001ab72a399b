package com.bratenia.assp.ias.sp.saml11.util;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Test helper: a request whose getters answer from a map of method name to value; getAttribute
 * and the session's attributes answer from maps of their own; dispatcher paths are recorded.
 */
final class FakeRequest {
	final Map<String, Object> answers = new HashMap<String, Object>();
	final Map<String, Object> attributes = new HashMap<String, Object>();
	final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	final List<Object> dispatched = new ArrayList<Object>();

	HttpServletRequest request() {
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, args) -> "getAttribute".equals(m.getName())
						? sessionAttributes.get(args[0]) : null);
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, args) -> {
					if ("getAttribute".equals(m.getName()))
						return attributes.get(args[0]);
					if ("getSession".equals(m.getName()))
						return session;
					if ("getRequestDispatcher".equals(m.getName()))
						dispatched.add(args[0]);
					return answers.get(m.getName());
				});
	}
}
