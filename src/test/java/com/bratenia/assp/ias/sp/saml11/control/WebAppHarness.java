/*
 * Runs the real WebRoot in embedded Jetty beside StandInIdp and acts as a cookie-keeping browser
 * against both. start copies WebRoot under target, points its AgentConfig.xml at the IdP's port,
 * optionally lays a web.xml fragment over it, then starts Jetty. The server, IdP and app url are
 * static, so a second start overwrites them and stop must come first.
 */
package com.bratenia.assp.ias.sp.saml11.control;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import idp.StandInIdp;

/**
 * Test helper: the real WebRoot (a copy whose AgentConfig.xml points at a free port) in embedded
 * Jetty beside the stand-in IdP, and a browser that keeps cookies and can follow redirects.
 */
class WebAppHarness {
	static StandInIdp idp;
	static Server server;
	static String app;

	/** Starts both; extraWebXml, when not null, is a web.xml fragment laid over the real one. */
	static void start(String extraWebXml) throws Exception {
		int appPort = freePort();
		app = "http://localhost:" + appPort + "/";
		idp = new StandInIdp(0, "demo-app", app);

		// Each start works on its own copy named by port, so rewriting the config never touches
		// the source WebRoot.
		Path root = Paths.get("target", "webroot-" + appPort);
		try (Stream<Path> files = Files.walk(Paths.get("WebRoot"))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// Files.walk lists a directory before its contents, so each directory exists in
				// the copy before its files arrive.
				Path to = root.resolve(Paths.get("WebRoot").relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Path config = root.resolve("WEB-INF/config/AgentConfig.xml");
		String xml = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
		// Every url naming port 8090 in the copy now names the IdP's actual port.
		Files.write(config, xml.replace("localhost:8090", "localhost:" + idp.getPort()).getBytes(StandardCharsets.UTF_8));

		WebAppContext ctx = new WebAppContext(root.toString(), "/");
		ctx.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
		// A filter or servlet failing on init makes server.start throw rather than leaving the app
		// unavailable.
		ctx.setThrowUnavailableOnStartupException(true);
		if (extraWebXml != null) {
			Path override = root.resolve("WEB-INF/override-web.xml");
			Files.write(override, ("<web-app xmlns='http://java.sun.com/xml/ns/javaee' version='2.5'>" + extraWebXml
					+ "</web-app>").getBytes(StandardCharsets.UTF_8));
			ctx.addOverrideDescriptor(override.toString());
		}
		server = new Server(new InetSocketAddress("localhost", appPort));
		server.setHandler(ctx);
		server.start();
	}

	static void stop() throws Exception {
		server.stop();
		idp.stop();
	}

	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static final class Page {
		int status;
		String url;
		String location;
		String body;
		List<String> setCookies;
	}

	/** Cookies by name, as a browser keeps them for localhost. */
	final Map<String, String> cookies = new LinkedHashMap<String, String>();

	Page get(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so callers see the status and Location of each hop.
		c.setInstanceFollowRedirects(false);
		StringBuilder cookie = new StringBuilder();
		for (Map.Entry<String, String> e : cookies.entrySet()) {
			// Sends every stored cookie as name=value pairs joined by "; ", with no path, domain
			// or expiry matching.
			cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
		}
		if (cookie.length() > 0) {
			c.setRequestProperty("Cookie", cookie.toString());
		}
		Page p = new Page();
		p.url = url;
		p.status = c.getResponseCode();
		p.location = c.getHeaderField("Location");
		List<String> set = c.getHeaderFields().get("Set-Cookie");
		p.setCookies = set == null ? Collections.<String>emptyList() : set;
		for (String s : p.setCookies) {
			// Keeps the part before the first ";" and splits it at the first "=", so values
			// containing "=" stay whole; a repeated name overwrites the earlier value.
			String pair = s.split(";")[0];
			cookies.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
		}
		// Responses of 400 and above carry their body in the error stream.
		InputStream in = p.status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
		}
		p.body = new String(body.toByteArray(), StandardCharsets.UTF_8);
		return p;
	}

	/** Follows redirects to the page that ends them. */
	Page browse(String url) throws IOException {
		Page p = get(url);
		for (int hops = 0; p.location != null && hops < 10; hops++) {
			// Location may be relative, so it is resolved against the page that sent it; after 10
			// hops the last page is returned even if it still redirects.
			p = get(new URL(new URL(p.url), p.location).toString());
		}
		return p;
	}

	/** Signs in at the stand-in IdP and returns its redirect back to the app, SAMLArt included. */
	String signIn(String user, String extra) throws IOException {
		// extra is appended raw, so it must start with "&" and already be encoded; the IdP's
		// Location is the app url carrying the artifact.
		return get("http://localhost:" + idp.getPort() + "/idp/login?appId=demo-app&user=" + user + extra).location;
	}
}
