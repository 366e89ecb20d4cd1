/*
 * Stand-in for the SSO server: an HTTP server on localhost (port 8090 unless given) with the
 * login, check auth and account status addresses that LoginValidateFilter calls. Users come
 * from StubData; tokens live in memory.
 */
package stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SSOServer {
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/checkLoginAction", SSOServer::login);
		server.createContext("/checkAuthAction", SSOServer::checkAuth);
		server.createContext("/checkAccStutusAction", ex -> send(ex, 200, "text/plain", Objects.toString(user(params(ex).get("accountid"), "status"), "")));
		server.start();
		System.out.println("SSO stand-in listening on http://localhost:" + port + "/");
		return server;
	}

	private static void login(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String userid = p.get("userid");
		if (userid == null) {
			StringBuilder form = new StringBuilder("<html><body><form action=\"/checkLoginAction\">userid: <input name=\"userid\"/>");
			for (String name : new String[] {"success", "error", "appid", "return"}) {
				String value = p.getOrDefault(name, "").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
				form.append("<input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\"/>");
			}
			send(ex, 200, "text/html", form + "<input type=\"submit\" value=\"Login\"/></form></body></html>");
			return;
		}
		String location = p.get("error");
		if (user(userid, "status") != null) {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, userid);
			String soap = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><token>" + token + "</token></soap:Body></soap:Envelope>";
			String success = p.get("success");
			location = success + (success.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(soap, "UTF-8");
		}
		ex.getResponseHeaders().set("Location", location);
		send(ex, 302, "text/plain", "");
	}

	private static void checkAuth(HttpExchange ex) throws IOException {
		String userid = tokens.get(params(ex).getOrDefault("token", ""));
		Document doc = DocumentHelper.createDocument();
		Element result = doc.addElement("result");
		if (userid != null) {
			Element user = result.addElement("user");
			user.addElement("userid").setText(userid);
			for (String field : new String[] {"empName", "commpanyName", "deptName", "mail"}) {
				user.addElement(field).setText(user(userid, field));
			}
		}
		send(ex, 200, "text/xml", doc.asXML());
	}

	private static String user(String userid, String field) {
		return StubData.get("user." + userid + "." + field);
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
