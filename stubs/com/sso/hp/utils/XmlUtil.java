/*
 * Stand-in for the SSO client utilities: reads the token out of the SOAP text that the SSO
 * login sends back, and the user out of the SSO's check auth answer.
 */
package com.sso.hp.utils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XmlUtil {
	public static String GetToken(String soap) {
		try {
			Element body = DocumentHelper.parseText(soap).getRootElement().element("Body");
			return body == null ? null : body.elementText("token");
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static UserEntry get_userinfo(Document doc) {
		Element user = doc.getRootElement().element("user");
		if (user == null) {
			return null;
		}
		return new UserEntry(user.elementText("userid"), user.elementText("empName"), user.elementText("commpanyName"), user.elementText("deptName"), user.elementText("mail"));
	}
}
