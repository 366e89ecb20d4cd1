/*
 * Stand-in for the 4A service's short and full name of a company.
 */
package com.selvalio.paas.proxy.aaaa.entity;

public class OrgShortNameEntity {
	private String orgShortName;
	private String orgCName;

	public OrgShortNameEntity(String orgShortName, String orgCName) {
		this.orgShortName = orgShortName;
		this.orgCName = orgCName;
	}

	public String getOrgShortName() {
		return orgShortName;
	}

	public String getOrgCName() {
		return orgCName;
	}
}
