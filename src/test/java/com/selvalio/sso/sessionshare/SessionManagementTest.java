/*
 * Tests SessionManagement's attribute store one session at a time. Every test opens a fresh random
 * session id, so attributes from other tests or earlier runs cannot interfere, and two sessions
 * are used where isolation itself is checked. The pool test reads back the connection counts of
 * the whalin memcached pool named SSO after initialising from agent.properties.
 */
package com.selvalio.sso.sessionshare;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.whalin.MemCached.SockIOPool;

class SessionManagementTest {
	static String newSessionId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	@Test
	void setsReadsAndReplacesAnAttribute() {
		SessionManagement sm = new SessionManagement(newSessionId());
		assertTrue(sm.setAttribute("color", "red"));
		assertEquals("red", sm.getAttribute("color"));
		assertTrue(sm.setAttribute("color", "blue"));
		assertEquals("blue", sm.getAttribute("color"));
	}

	@Test
	void attributeWithExpiryIsGoneOnceTheDatePasses() throws Exception {
		SessionManagement sm = new SessionManagement(newSessionId());
		// The attribute expires 2 seconds from now; the 5-second sleep leaves a margin beyond that
		// expiry.
		assertTrue(sm.setAttribute("flag", "Y", new Date(System.currentTimeMillis() + 2000)));
		assertEquals("Y", sm.getAttribute("flag"));
		Thread.sleep(5000);
		assertNull(sm.getAttribute("flag"));
	}

	@Test
	void keyExistsUntilRemoved() {
		SessionManagement sm = new SessionManagement(newSessionId());
		assertFalse(sm.keyExists("item"));
		sm.setAttribute("item", "1");
		assertTrue(sm.keyExists("item"));
		// Removal reports true for a key that existed; afterwards the key is neither found nor
		// readable.
		assertTrue(sm.removeAttribute("item"));
		assertFalse(sm.keyExists("item"));
		assertNull(sm.getAttribute("item"));
	}

	@Test
	void getUserIDTrimsTheStoredUserid() {
		SessionManagement sm = new SessionManagement(newSessionId());
		sm.setAttribute("userid", " zhangwei ");
		assertEquals("zhangwei", sm.getUserID());
		// A session that never stored a userid gives null, not an empty string.
		assertNull(new SessionManagement(newSessionId()).getUserID());
	}

	@Test
	void invalidateDeletesOnlyThatSession() throws Exception {
		String id = newSessionId();
		SessionManagement sm = new SessionManagement(id);
		sm.setAttribute("userid", "zhangwei");
		SessionManagement other = new SessionManagement(newSessionId());
		other.setAttribute("userid", "lina");
		// invalidate takes the session id to delete as an argument; the second session's userid
		// must survive it.
		sm.invalidate(id);
		assertNull(sm.getAttribute("userid"));
		assertEquals("lina", other.getAttribute("userid"));
	}

	@Test
	void poolTakesTheConnectionCountsOfTheAgentPropertyFile() {
		SessionManagement.initSessionManagement("src/main/webapp/WEB-INF/agent.properties");
		new SessionManagement(newSessionId());
		SockIOPool pool = SockIOPool.getInstance("SSO");
		assertEquals(5, pool.getMinConn());
		assertEquals(10, pool.getMaxConn());
	}

	@Test
	void attributeNamesAreThisSessionsOnly() throws Exception {
		SessionManagement sm = new SessionManagement(newSessionId());
		sm.setAttribute("userid", "zhangwei");
		sm.setAttribute("userMail", "zhangwei@example.com");
		// Replacing userMail must not add a second name, and a 5000-byte value must still be
		// listed, so three names are expected.
		sm.setAttribute("userMail", "zw@example.com");
		sm.setAttribute("photo", new byte[5000]);
		new SessionManagement(newSessionId()).setAttribute("other", "x");
		assertEquals(java.util.Set.of("userid", "userMail", "photo"), new java.util.HashSet<Object>(sm.getAttributeNames()));
		// The set comparison alone would hide duplicates, so the size check makes sure each name
		// is returned only once.
		assertEquals(3, sm.getAttributeNames().size());
	}
}
