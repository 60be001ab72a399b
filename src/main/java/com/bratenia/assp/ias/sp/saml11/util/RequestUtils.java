package com.bratenia.assp.ias.sp.saml11.util;

import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

public final class RequestUtils {

	/**
	 * Return the portion of the request URI that corresponds to the path for the
	 * servlet.  This value is acquired via one of the following methods,
	 * listed in order of preference:
	 * <ul>
	 * <li>The value is computed by calling <code>getServletPath()</code>.
	 * In this case, the returned value:
	 * <ul>
	 * <li>will already have been decoded by the servlet container </li>
	 * <li>will have parameters stripped.</li></ul></li>
	 * <li>The value is computed from <code>getRequestURI()</code> by removing
	 * the context path and the path info.
	 * In this case, the returned value:
	 * <ul>
	 * <li>will not have been decoded by the servlet container</li>
	 * <li>may have parameters stripped, depending upon the servlet container</li>
	 * <li>will have the context stripped</li></ul></li>
	 * </ul>
	 *
	 * @param request the request
	 * @return the path portion of the request URI.
	 */
	public static String getServletPath(HttpServletRequest request) {
		// Falls back to the request URI when the container gives an empty servlet path.
		String servletPath = request.getServletPath();
		if (servletPath == null || "".equals(servletPath)) {
			String requestUri = request.getRequestURI();
			// Detecting other characters that the servlet container cut off (like anything after ';')
			// is not that easy and absolutely dependent on the servlet container, so let's
			// assume no one is doing that!!!
			int startIndex = request.getContextPath().equals("") ? 0 : request.getContextPath().length();
			// Example: URI "/ctx/a/b/x", context "/ctx", path info "/x" gives start 4, end 8 and
			// the result "/a/b".
			int endIndex = request.getPathInfo() == null ? requestUri.length() :
					requestUri.lastIndexOf(request.getPathInfo());
			// Clamping keeps substring from throwing; the result is then "".
			if (startIndex > endIndex) { // this should not happen
				endIndex = startIndex;
			}
			return (requestUri.substring(startIndex, endIndex));
		} else {
			return (servletPath);
		}

	}

	/**
	 * Return the portion of the request URI that corresponds to the path for the
	 * servlet.  This value is acquired via one of the following methods,
	 * listed in order of preference:<ul>
	 *
	 * <li>The value is taken directly from the wrapped servlet attribute
	 * <code>javax.servlet.include.servlet_path</code>, if present.
	 * If found, this value:<ul>
	 *                       <li>will already have been decoded by the servlet container</li>
	 *                       <li>will already have parameters stripped (if present)</li>
	 *                       <li>will already have the context (if present) stripped</li>
	 *                       </ul>
	 *                     </li>
	 *                 <li>The value is computed by calling <code>getServletPath()</code>.
	 *                     In this case, the returned value:<ul>
	 *                                                        <li>will already have been decoded by the servlet container </li>
	 *                                                        <li>will have parameters stripped.</li>
	 *                                                        <li>will have the context (if present) stripped.</li>
	 *                                                        </ul>
	 *                   </li>
	 *                 <li>The value is computed by calling <code>getRequestURI()</code>.
	 *                     In this case, the returned value:<ul>
	 *                                                        <li>will not have been decoded by the servlet container</li>
	 *                                                        <li>may have parameters stripped, depending upon the servlet container</li>
	 *                                                        <li>will have the context stripped</li>
	 *                                                        </ul>
	 *                   </li>
	 *                 </ul>
	 *
	 * @param request the request
	 * @return the path portion of the request URI.
	 */
	public static String getRequestURI(HttpServletRequest request) {

		// An included resource reports its own path through this attribute, so it takes precedence
		// over the outer request.
		String str = (String) request.getAttribute("javax.servlet" + ".include" + ".servlet_path");
		if (str != null) {
			return (str);

		} else {

			// SRV.4.4 - Calculate ServletPath by removing extraPath
			// from RequestURI
			str = getServletPath(request);
			if (str != null && !"".equals(str)) {
				return (str);
			} else {

				// SRV.4.6 - Return the full request URI
				str = request.getRequestURI();
				// Example: URI "/ctx/a" with context "/ctx" gives "/a"; an empty context returns
				// the whole URI.
				return (str.substring(request.getContextPath().length()));
			}
		}
	}

	public static RequestDispatcher getRequestDispatcher(HttpServletRequest request, String path) {
		String servletPath = getServletPath(request);
		// The prefix check is case-insensitive and uses the default locale.
		String lcServletPath = servletPath.toLowerCase(Locale.getDefault());
		String lcPath = path.toLowerCase(Locale.getDefault());

		// A path that already begins with the servlet path is dispatched unchanged.
		if (lcPath.startsWith(lcServletPath)) {
			return request.getRequestDispatcher(path);
		} else {
			StringBuffer fullPath = new StringBuffer();
			if (servletPath.endsWith("/")) {
				servletPath = servletPath.substring(0, servletPath.length() - 1);
				fullPath.append(servletPath);
			}

			// path must be non-empty, otherwise charAt(0) throws.
			if (path.charAt(0) != '/')
				fullPath.append('/');

			fullPath.append(path);

			return request.getRequestDispatcher(fullPath.toString());
		}
	}
}
