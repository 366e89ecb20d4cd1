/*
 * Checks that Test.main prints, as its last line of output, the userid stored under one fixed
 * session id: the test writes a unique userid there, captures standard output while main runs,
 * then restores output and removes the attribute.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.selvalio.sso.sessionshare.SessionManagement;

class TestProgramTest {
	@org.junit.jupiter.api.Test
	void printsTheUseridStoredForItsSession() {
		// nanoTime makes the value differ on each run, so a userid left behind by an earlier run
		// cannot pass the assertion.
		String userid = "user" + System.nanoTime();
		SessionManagement sm = new SessionManagement("EAB2E1AB5F1B13786795C524F0A8A7BB");
		sm.setAttribute("userid", userid);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Test.main(new String[0]);
		} finally {
			System.setOut(out);
			sm.removeAttribute("userid");
		}
		String[] lines = printed.toString().trim().split("\\R");
		assertEquals(userid, lines[lines.length - 1]);
	}
}
