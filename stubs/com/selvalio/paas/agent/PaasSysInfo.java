/*
 * Stand-in for the PaaS agent: this application's id, from StubData.
 */
package com.selvalio.paas.agent;

import stub.StubData;

public class PaasSysInfo {
	private static final PaasSysInfo instance = new PaasSysInfo();

	public static PaasSysInfo getInstance() {
		return instance;
	}

	public String getAppId() {
		return StubData.get("appId");
	}
}
