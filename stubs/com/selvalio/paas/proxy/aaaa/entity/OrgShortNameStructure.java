/*
 * Stand-in for the 4A service's companies of an org: its province company and city company.
 */
package com.selvalio.paas.proxy.aaaa.entity;

public class OrgShortNameStructure {
	private OrgShortNameEntity provinceCompany;
	private OrgShortNameEntity cityCompany;

	public OrgShortNameStructure(OrgShortNameEntity provinceCompany, OrgShortNameEntity cityCompany) {
		this.provinceCompany = provinceCompany;
		this.cityCompany = cityCompany;
	}

	public OrgShortNameEntity getProvinceCompany() {
		return provinceCompany;
	}

	public OrgShortNameEntity getCityCompany() {
		return cityCompany;
	}
}
