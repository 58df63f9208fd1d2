/*
 * A stand-in for the Egon home-automation unit, which can't be had here. It is not the unit's
 * software: it answers the few pages the app asks for, from a config file, so that the app can run
 * against it. Plain Java, run as
 *
 *   java stubs/EgonUnit.java PORT CONFIG_FILE USER PASSWORD
 *
 * It listens on 127.0.0.1:PORT and answers
 *   authorize.html?user=U&password=P   device=<token>, new for each login, or device=0
 *   config.html?device=T               the config file as it is
 *   state.html?device=T                each element's state, "-" for one without state
 *   action.html?device=T&id=N&action=A sets element N's state and answers OK
 * and "No authorization." to a token it did not hand out. The config file is read on every request,
 * so changing it changes the unit's configuration; an element's starting state is its tag's state
 * attribute. A proxied request (http.proxyHost pointed here) is answered as it is, which serves the
 * app's demo address. Answers are in windows-1250, the charset the app reads.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EgonUnit {

	private static final Charset CHARSET = Charset.forName("windows-1250");

	private final File config;
	private final String user;
	private final String password;
	private final Set<String> tokens = new HashSet<String>();
	private final Map<String, String> states = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	public static void main(String[] args) throws Exception {
		EgonUnit unit = new EgonUnit(new File(args[1]), args[2], args[3]);
		System.out.println("Egon unit stand-in on http://127.0.0.1:" + unit.start(Integer.parseInt(args[0])) + "/");
	}

	public EgonUnit(File config, String user, String password) {
		this.config = config;
		this.user = user;
		this.password = password;
	}

	/** Starts listening; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The element's current state: set by an action, else its state attribute, else "-". */
	public synchronized String state(String id) throws Exception {
		return state(id, elements().get(id));
	}

	private String state(String id, Element element) {
		if (states.containsKey(id)) {
			return states.get(id);
		}
		return element != null && element.hasAttribute("state") ? element.getAttribute("state") : "-";
	}

	public synchronized void setState(String id, String value) {
		states.put(id, value);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
		} catch (Exception ex) {
			answer = "ERROR " + ex;
		}
		byte[] body = answer.getBytes(CHARSET);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=windows-1250");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(String path, Map<String, String> query) throws Exception {
		if (path.endsWith("/authorize.html")) {
			if (!user.equals(query.get("user")) || !password.equals(query.get("password"))) {
				return "device=0";
			}
			String token = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
			tokens.add(token);
			return "device=" + token;
		}
		if (!tokens.contains(query.get("device"))) {
			return "No authorization.";
		}
		if (path.endsWith("/config.html")) {
			return new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		}
		if (path.endsWith("/state.html")) {
			StringBuilder xml = new StringBuilder("<egon_data>\n<element_states>\n");
			for (Map.Entry<String, Element> element : elements().entrySet()) {
				xml.append("<element id=\"").append(element.getKey()).append("\" value=\"")
						.append(state(element.getKey(), element.getValue())).append("\"/>\n");
			}
			return xml.append("</element_states>\n</egon_data>\n").toString();
		}
		if (path.endsWith("/action.html")) {
			String id = query.get("id");
			Element element = elements().get(id);
			if (element == null) {
				return "ERROR no element " + id;
			}
			String action = query.get("action");
			// A roller runs until the unit stops it.
			if ("ROLL".equals(element.getAttribute("type"))) {
				action = action + "_run";
			}
			setState(id, action);
			return "OK";
		}
		return "ERROR unknown page " + path;
	}

	/** The config file's elements by id, read anew on every call. */
	private Map<String, Element> elements() throws Exception {
		Map<String, Element> elements = new HashMap<String, Element>();
		Element elementsTag = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(config).getElementsByTagName("elements").item(0);
		NodeList list = elementsTag.getElementsByTagName("element");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			elements.put(element.getAttribute("id"), element);
		}
		return elements;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}
}
