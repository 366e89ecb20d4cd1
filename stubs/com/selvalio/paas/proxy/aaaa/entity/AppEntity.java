/*
 * Stand-in for the 4A service's application entry.
 */
package com.selvalio.paas.proxy.aaaa.entity;

public class AppEntity {
	private String appPath;
	private String portalAppId;

	public AppEntity(String appPath, String portalAppId) {
		this.appPath = appPath;
		this.portalAppId = portalAppId;
	}

	public String getAppPath() {
		return appPath;
	}

	public String getPortalAppId() {
		return portalAppId;
	}
}
