/*
 * Stand-in for the SSO client utilities: GETs a URL and parses its answer as XML.
 */
package com.sso.hp.utils;

import java.io.IOException;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class HttpUtil {
	public static Document XmlForSendRequest(String url) throws IOException {
		try {
			return new SAXReader().read(new URL(url));
		} catch (DocumentException e) {
			throw new IOException(e);
		}
	}
}
