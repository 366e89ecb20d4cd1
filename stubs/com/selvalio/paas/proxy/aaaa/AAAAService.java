/*
 * Stand-in for the 4A account service: applications, users and orgs from StubData.
 * An unknown id gives null.
 */
package com.selvalio.paas.proxy.aaaa;

import com.selvalio.paas.proxy.aaaa.entity.AccountEntity;
import com.selvalio.paas.proxy.aaaa.entity.AppEntity;
import com.selvalio.paas.proxy.aaaa.entity.OrgShortNameEntity;
import com.selvalio.paas.proxy.aaaa.entity.OrgShortNameStructure;
import com.selvalio.paas.proxy.aaaa.entity.UserEntity;

import stub.StubData;

public class AAAAService {
	public AppEntity findAppEntityById(String appId) {
		String appPath = StubData.get("app." + appId + ".appPath");
		return appPath == null ? null : new AppEntity(appPath, StubData.get("app." + appId + ".portalAppId"));
	}

	public UserEntity findUserByPortalAccountId(String userid) {
		String user = "user." + userid + ".";
		String cloudUserId = StubData.get(user + "cloudUserId");
		if (cloudUserId == null) {
			return null;
		}
		AccountEntity account = new AccountEntity(StubData.get(user + "accountId"), Integer.parseInt(StubData.get(user + "cloudAccountId")));
		return new UserEntity(Integer.valueOf(cloudUserId), Integer.valueOf(StubData.get(user + "cloudOrgId")),
				StubData.get(user + "hrEmpCode"), StubData.get(user + "mdmEmpCode"), account);
	}

	public OrgShortNameStructure findCompanysBrevityByOrgId(int orgId) {
		OrgShortNameEntity province = company("org." + orgId + ".province");
		return province == null ? null : new OrgShortNameStructure(province, company("org." + orgId + ".city"));
	}

	private OrgShortNameEntity company(String prefix) {
		String shortName = StubData.get(prefix + "ShortName");
		return shortName == null ? null : new OrgShortNameEntity(shortName, StubData.get(prefix + "CName"));
	}
}
