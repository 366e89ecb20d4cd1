/*
 * Runs the query-string extraction that the login filter uses against a fixed string and prints
 * the extracted identifier, then opens a SessionManagement for a fixed identifier and prints its
 * userid attribute.
 */
import com.selvalio.sso.sessionshare.SessionManagement;

public class Test {
	public static void main(String[] args) {
		try {
			String globalUniqueID = null;
			String queryStr = "globalUniqueID=930D80D4E0833CB9B030C4F5DE051209&age=15";
			if (queryStr != null && queryStr.length() > 0) {
				System.out.println("queryStr is " + queryStr);
				try {
					if (queryStr.contains("globalUniqueID")) {
						int begin = queryStr.indexOf("globalUniqueID");
						System.out.println("begin:" + begin);
						// The offsets skip the 14-letter key and its "=" and take the next 32
						// characters. A shorter value makes substring throw, which is printed and
						// leaves the identifier null.
						globalUniqueID = queryStr.substring(begin + 15, begin + 47);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.out.println("globalUniqueID:" + globalUniqueID);
			
			SessionManagement sm = new SessionManagement("EAB2E1AB5F1B13786795C524F0A8A7BB");
			System.out.println(sm.getAttribute("userid"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
