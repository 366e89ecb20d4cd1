/*
 * Stand-in for the 4A service's user.
 */
package com.selvalio.paas.proxy.aaaa.entity;

public class UserEntity {
	private Integer cloudUserId;
	private Integer cloudOrgId;
	private String hrEmpCode;
	private String mdmEmpCode;
	private AccountEntity account;

	public UserEntity(Integer cloudUserId, Integer cloudOrgId, String hrEmpCode, String mdmEmpCode, AccountEntity account) {
		this.cloudUserId = cloudUserId;
		this.cloudOrgId = cloudOrgId;
		this.hrEmpCode = hrEmpCode;
		this.mdmEmpCode = mdmEmpCode;
		this.account = account;
	}

	public Integer getCloudUserId() {
		return cloudUserId;
	}

	public Integer getCloudOrgId() {
		return cloudOrgId;
	}

	public String getHrEmpCode() {
		return hrEmpCode;
	}

	public String getMdmEmpCode() {
		return mdmEmpCode;
	}

	public AccountEntity getAccount() {
		return account;
	}
}
