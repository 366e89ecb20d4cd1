package com.selvalio.sso.filter;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.UUID;

import org.dom4j.io.SAXReader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import com.selvalio.sso.sessionshare.SessionManagement;
import com.sun.net.httpserver.HttpServer;

import stub.SSOServer;

class LoginValidateFilterTest {
	static final String LOGIN_PAGE = "http://localhost:8080/app/index.html";
	static HttpServer sso;
	static LoginValidateFilter filter = new LoginValidateFilter();

	@BeforeAll
	static void start() throws Exception {
		// The server has to be up before any test runs, because the filter calls it; 8090 is also
		// the host named in the expected redirect URLs.
		sso = SSOServer.start(8090);
		MockServletContext context = new MockServletContext();
		// dom4j's element() takes the first child with that name, so this reads the param-value of
		// the first context-param in web.xml, the file the web app itself deploys with.
		String agentConfig = new SAXReader().read("src/main/webapp/WEB-INF/web.xml").getRootElement().element("context-param").elementText("param-value");
		context.addInitParameter("agentConfigLocation", agentConfig);
		filter.init(new MockFilterConfig(context));
	}

	@AfterAll
	static void stop() {
		sso.stop(0);
	}

	/**
	 * Gives 32 uppercase hex characters, so each test gets a session id that no other test or run
	 * has stored attributes under.
	 */
	static String newSessionId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	static MockHttpServletRequest request(String uri, String query, String sessionId) {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", uri);
		req.setServerPort(8080);
		req.setQueryString(query);
		req.setSession(new MockHttpSession(null, sessionId));
		return req;
	}

	/**
	 * MockFilterChain records a request only when the filter passes it on, so a null getRequest()
	 * afterwards means the filter stopped it.
	 */
	static MockFilterChain filter(MockHttpServletRequest req, MockHttpServletResponse res) throws Exception {
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(req, res, chain);
		return chain;
	}

	/** Logs the user in at the SSO stand-in and returns the SOAP text that it sends back. */
	static String login(String userid) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:8090/checkLoginAction?success=http://localhost:8080/app/&error=" + LOGIN_PAGE + "&appid=PORTAL-APP-1&return=" + LOGIN_PAGE + "&userid=" + userid).openConnection();
		// Redirects are off so that the 302's Location header, which carries the token, can be
		// read instead of being followed.
		conn.setInstanceFollowRedirects(false);
		String location = conn.getHeaderField("Location");
		// The token parameter runs to the end of Location, and 6 skips "token=" itself; decoding
		// turns the URL-encoded value back into the SOAP envelope text.
		return URLDecoder.decode(location.substring(location.indexOf("token=") + 6), "UTF-8");
	}

	@Test
	void requestWithoutLoginIsSentToTheSsoLoginAndTheLoginPagePasses() throws Exception {
		MockHttpServletResponse res = new MockHttpServletResponse();
		MockFilterChain chain = filter(request("/app/report.html", "year=2026&month=12", newSessionId()), res);
		assertNull(chain.getRequest());
		// The original URL and its query are encoded into success: "?" becomes %3F, "=" becomes
		// %3D and "&" becomes %26, so year=2026&month=12 stays one parameter value.
		assertEquals("http://localhost:8090/checkLoginAction?success=http://localhost:8080/app/report.html%3Fyear%3D2026%26month%3D12"
				+ "&error=" + LOGIN_PAGE + "&appid=PORTAL-APP-1&return=" + LOGIN_PAGE, res.getRedirectedUrl());

		res = new MockHttpServletResponse();
		// The login page itself passes with a fresh session and no login, otherwise the redirect
		// to it would loop.
		chain = filter(request("/app/index.html", null, newSessionId()), res);
		assertNotNull(chain.getRequest());
		assertNull(res.getRedirectedUrl());
	}

	@Test
	void tokenStoresTheUserInTheSharedSession() throws Exception {
		String sessionId = newSessionId();
		MockHttpServletRequest req = request("/app/", null, sessionId);
		// The token parameter holds the whole SOAP text that the SSO sent back, not the bare
		// token.
		req.addParameter("token", login("zhangwei"));
		MockFilterChain chain = filter(req, new MockHttpServletResponse());
		assertNotNull(chain.getRequest());
		// The HTTP session records which shared session it uses; with no globalUniqueID in the
		// query, that is the request's own session id.
		assertEquals(sessionId, req.getSession().getAttribute("globalUniqueID"));
		SessionManagement sm = new SessionManagement(sessionId);
		assertEquals("zhangwei", sm.getUserID());
		assertEquals("Zhang Wei", sm.getUserEmpName());
		assertEquals("zhangwei@example.com", sm.getUserMail());
		assertEquals("IT Department", sm.getUserDeptName());
		assertEquals("North Branch", sm.getUserCommpanyName());
		SSOUserInfo ui = (SSOUserInfo) sm.getAttribute("SSOUserInfo");
		assertEquals("zhangwei", ui.getUserid());
		assertEquals(501, ui.getCloudUserId());
		assertEquals(11, ui.getCloudOrgId());
		assertEquals("HR0501", ui.getHrEmpCode());
		assertEquals("MDM0501", ui.getMdmEmpCode());
		assertEquals(9501, ui.getCloudAccountId());
		assertEquals("NORTH", ui.getProvinceOrgShortName());
		assertEquals("North Province Company", ui.getProvinceOrgCName());
		assertEquals("NORTH-HB", ui.getCityOrgShortName());
		assertEquals("Harbor City Company", ui.getCityOrgCName());

		// an org without a city company
		sessionId = newSessionId();
		req = request("/app/", null, sessionId);
		req.addParameter("token", login("lina"));
		filter(req, new MockHttpServletResponse());
		ui = (SSOUserInfo) new SessionManagement(sessionId).getAttribute("SSOUserInfo");
		assertEquals("South Province Company", ui.getProvinceOrgCName());
		// A missing city company leaves the city names null while the province names are still
		// filled in.
		assertNull(ui.getCityOrgCName());

		sessionId = newSessionId();
		req = request("/app/", null, sessionId);
		// A 0 is put before the token, so the SSO no longer knows it; the filter then sends the
		// user to the login page and stores neither the userid nor the SSOUserInfo.
		req.addParameter("token", login("zhangwei").replace("<token>", "<token>0"));
		MockHttpServletResponse res = new MockHttpServletResponse();
		assertNull(filter(req, res).getRequest());
		assertEquals(LOGIN_PAGE, res.getRedirectedUrl());
		assertNull(new SessionManagement(sessionId).getAttribute("userid"));
		assertNull(new SessionManagement(sessionId).getAttribute("SSOUserInfo"));
	}

	@Test
	void loggedInUserIsCheckedWithTheAccountStatus() throws Exception {
		String[][] cases = {{"zhangwei", null}, {"wangfang", LOGIN_PAGE}, {"liuyang", LOGIN_PAGE + "?expired"}};
		for (String[] c : cases) {
			String sessionId = newSessionId();
			SessionManagement sm = new SessionManagement(sessionId);
			sm.setAttribute("userid", c[0]);
			MockHttpServletResponse res = new MockHttpServletResponse();
			MockFilterChain chain = filter(request("/app/report.html", null, sessionId), res);
			// The third argument names the user in a failure message.
			assertEquals(c[1], res.getRedirectedUrl(), c[0]);
			assertEquals(c[1] == null, chain.getRequest() != null, c[0]);
			// When a request passes, the filter sets userLoginFlag to Y; when it redirects, that
			// flag stays unset and the stored userid is gone.
			assertEquals(c[1] == null ? "Y" : null, sm.getAttribute("userLoginFlag"), c[0]);
			assertEquals(c[1] == null ? c[0] : null, sm.getAttribute("userid"), c[0]);
		}
	}

	@Test
	void globalUniqueIDInTheQuerySelectsThatSharedSession() throws Exception {
		String shared = newSessionId();
		new SessionManagement(shared).setAttribute("userid", "lina");
		// globalUniqueID names a shared session other than the request's own; its stored userid
		// lets the request through, and the HTTP session then records that shared id.
		MockHttpServletRequest req = request("/app/report.html", "globalUniqueID=" + shared + "&year=2026", newSessionId());
		MockHttpServletResponse res = new MockHttpServletResponse();
		MockFilterChain chain = filter(req, res);
		assertNull(res.getRedirectedUrl());
		assertNotNull(chain.getRequest());
		assertEquals(shared, req.getSession().getAttribute("globalUniqueID"));
	}
}
